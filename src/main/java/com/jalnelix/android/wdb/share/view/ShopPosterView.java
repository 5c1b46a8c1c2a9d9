/*
 * Builds a shop-homepage share poster. init inflates the layout, sizes the container to the screen
 * width and caches the child views. bindData then fills in the logo and name, a row of credit
 * icons, tag images and a fan-count label, the announcement, and a QR code. The background is
 * sized and loaded in a posted task once the info area has a measured height; it is either the
 * shop's own background image or a blurred copy of the logo. getPosterFixedView renders the whole
 * view into a bitmap of getPosterWidth by getPosterHeight, so init and bindData must run before
 * it.
 */
package com.jalnelix.android.wdb.share.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.common.share.AbsShareView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.model.ShopDetailTemplateModel;
import com.weidian.wdimage.imagelib.fetch.FetchImgForCallback;
import com.weidian.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.weidian.wdimage.imagelib.request.callback.WdImageFetchListener;
import com.weidian.wdimage.imagelib.util.ImageBlurUtils;
import com.weidian.wdimage.imagelib.view.WdImageView;
import com.weidian.wdimage.imagelib.widget.WdImageUrl;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 店铺首页分享模版
 */
public class ShopPosterView extends AbsShareView {
    /**
     * 店铺logo
     */
    private WDImageView shopLogo;
    /**
     * 店铺名称
     */
    private TextView shopNameTv;
    /**
     * 店铺标识
     */
    private LinearLayout shopIconsFl;
    /**
     * 店铺公告
     */
    private TextView shopNoteTv;
    /**
     * 二维码
     */
    private ImageView mQRIv;
    /**
     * 背景图
     */
    private RoundImageView backGroundImg;
    /**
     * 包含信息的父布局
     */
    private RelativeLayout shopLayout;
    /**
     * 蒙层
     */
    private View overLayout;
    /**
     * 海报的宽高
     */
    private int width = 0, height = 0;


    public ShopPosterView(Context context) {
        super(context);
    }

    public ShopPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShopPosterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Looks up every child view that bindData uses, so it has to run before bindData. The
     * container width is forced to the cached screen width so the layout matches the bitmap that
     * getPosterFixedView later draws.
     */
    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.wdb_share_poster_shop, this);
        RelativeLayout container = view.findViewById(R.id.poster_container);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = getPosterWidth();

        shopLayout = view.findViewById(R.id.shop_info_rl);
        backGroundImg = view.findViewById(R.id.background_img);
        overLayout = view.findViewById(R.id.overlay);

        shopLogo = view.findViewById(R.id.shop_logo);
        shopNameTv = view.findViewById(R.id.shop_name_tv);
        shopIconsFl = view.findViewById(R.id.shop_icons_fl);
        shopNoteTv = view.findViewById(R.id.shop_note_tv);
        mQRIv = view.findViewById(R.id.share_qr_image);
    }

    /**
     * 填充数据
     *
     * @param model     店铺模版数据
     * @param qrContent 二维码内容
     */
    public void bindData(ShopDetailTemplateModel model, String qrContent) {
        // A null model or null content returns at once and leaves every view as it was.
        if (null == model) {
            return;
        }
        ShopDetailTemplateModel.TemplateOneBean contentModel = model.content;
        if (null == contentModel) {
            return;
        }
        shopLogo.load(contentModel.userLogo);
        shopNameTv.setText(contentModel.shopName);

        //构建标签单位布局
        ViewGroup.MarginLayoutParams iconParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (14 * Resources.getSystem().getDisplayMetrics().density));
        //信用标识（icon）
        int creditType = contentModel.creditType;
        // Every credit icon shares the same params: wrap-content width and a 14dp height, which is
        // 42px at density 3. creditNum copies of the grade icon are added, and none are added when
        // creditType or creditNum is 0 or less.
        int creditNum = contentModel.creditNum;
        if (creditType > 0) {
            int drawableSource = getShopGradeDrawable(creditType);
            for (int i = 0; i < creditNum; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(drawableSource);
                shopIconsFl.addView(imageView, iconParams);
            }
        }
        //店铺其它标签（icon）
        List<String> shopTagArray = contentModel.shopLabels;
        // A null list means no tags, and empty entries are skipped. Each tag becomes a WdImageView
        // that is 12dp high with a 6dp left margin. Its aspect ratio is taken from WdImageUrl's
        // reading of the URL with 1 passed in, so its width follows from the fixed height.
        for (int i = 0; null != shopTagArray && i < shopTagArray.size(); i++) {
            if (TextUtils.isEmpty(shopTagArray.get(i))) {
                continue;
            }
            ViewGroup.MarginLayoutParams drawableParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (12 * Resources.getSystem().getDisplayMetrics().density));
            WdImageView imageView = new WdImageView(getContext());
            drawableParams.leftMargin = AppUtil.DensityUtil.dip2px(getContext(), 6);
            WdImageUrl wdImageUrl = WdImageUrl.from(shopTagArray.get(i));
            imageView.setAspectRatio(wdImageUrl.getRatioInPath(1));
            imageView.load(shopTagArray.get(i));
            shopIconsFl.addView(imageView, drawableParams);
        }
        //粉丝数（文字）
        if (contentModel.shopFansCount >= 100) {//粉丝数小于100个不会显示文字
            // Example: 12345 fans produce "1.2万 粉丝". The bold span covers only the formatted
            // number, here the first four characters.
            TextView tagTextView = new TextView(getContext());
            tagTextView.setTextColor(Color.parseColor("#CBFFFFFF"));
            tagTextView.setTextSize(12);
            String value = formatFansNumber(contentModel.shopFansCount) + " 粉丝";
            SpannableString spannableString = new SpannableString(value);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    0, formatFansNumber(contentModel.shopFansCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//将数字设置为加粗
            tagTextView.setText(spannableString);
            ViewGroup.MarginLayoutParams tagTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagTextParams.leftMargin = AppUtil.DensityUtil.dip2px(getContext(), 8);
            shopIconsFl.addView(tagTextView, tagTextParams);
        }
        //店铺公告
        if (!TextUtils.isEmpty(contentModel.shopNote)) {
            shopNoteTv.setVisibility(View.VISIBLE);
            // Line breaks are removed so the note shows on one line. The CR LF alternative comes
            // first in the pattern, so such a pair is removed as a single match.
            shopNoteTv.setText(contentModel.shopNote.replaceAll("(\r\n|\r|\n|\n\r)", ""));
        } else {
            shopNoteTv.setVisibility(View.GONE);
        }

        //背景图
        shopLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = backGroundImg.getLayoutParams();
                params.height = shopLayout.getHeight();
                backGroundImg.setLayoutParams(params);
                if (!TextUtils.isEmpty(contentModel.shopBgImgUrl)) {
                    loadShopperBgImg(contentModel.shopBgImgUrl, backGroundImg, false);
                    overLayout.setVisibility(VISIBLE);
                } else {
                    loadShopperBgImg(contentModel.userLogo, backGroundImg, true);
                    overLayout.setVisibility(GONE);
                }
                ViewGroup.LayoutParams overLayParams = overLayout.getLayoutParams();
                overLayParams.height = shopLayout.getHeight();
                overLayout.setLayoutParams(overLayParams);
            }
        });


        //手机版本5.0以上，设置圆角
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The outline is a rectangle with 8dp corners, sized to whichever view it is asked
            // for. Clipping to the outline is switched on for shopLayout.
            backGroundImg.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 8));
                }
            });
            shopLayout.setClipToOutline(true);
        }

        /** 二维码 */
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_share_ic_logo);
        mQRIv.setImageBitmap(buildQRCode(qrContent, true, logo));
    }

    /**
     * Returns null while ismQRCodeOK reports false. For the snapshot, the foreground is cleared
     * and the background made white. The view is then laid out at its current bounds and drawn
     * into a bitmap of getPosterWidth by getPosterHeight. Afterwards the layer foreground and
     * transparent background are put back, so the on-screen look is unchanged after the call.
     */
    @Override
    public Bitmap getPosterFixedView() {
        if (!ismQRCodeOK()) {
            return null;
        }
        setForegroundColor(android.R.color.transparent);
        setBackgroundColor(getResources().getColor(R.color.wdb_share_white));
        Bitmap bm = Bitmap.createBitmap(getPosterWidth(), getPosterHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        layout(getLeft(), getTop(), getRight(), getBottom());
        draw(canvas);
        setForegroundColor(R.color.wdb_share_layer);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        return bm;
    }

    /**
     * Computed from the screen width on the first call and then cached; a value of 0 means it has
     * not been computed yet.
     */
    public int getPosterWidth() {
        if (width == 0) {
            width = AppUtil.getScreenWidth(getContext());
        }
        return width;
    }

    /**
     * The height is 1.09 times the width, truncated: a 1080px width gives 1177px.
     */
    public int getPosterHeight() {
        if (height == 0) {
            height = (int) (getPosterWidth() * 1.09);
        }
        return height;
    }

    /**
     * 加载店铺背景图
     * @param url 图片地址
     * @param imageView 目标控件
     * @param needBlur 是否模糊处理
     */
    public void loadShopperBgImg(String url, final RoundImageView imageView, final boolean needBlur) {
        // An empty URL returns without touching the current image. Otherwise the bitmap is
        // requested at screen width and at the target view's current height. On success it is
        // shown, blurred when needBlur is set. A failure, a cancellation or an exception while
        // building the request clears the image.
        try{
            if(TextUtils.isEmpty(url))
                return;
            int screenWidth = AppUtil.getScreenWidth(AppUtil.getAppContext());
            WdFetcherBuilder.newBuilderWithString(url).setWidth(screenWidth).setHeight(imageView.getHeight()).setCallBack(new WdImageFetchListener() {
                public void onFetchSuccess(String url, Bitmap bitmap) {
                    if (needBlur){
                        imageView.setImageBitmap(getBlurBitmap(bitmap));
                    }else {
                        imageView.setImageBitmap(bitmap);
                    }
                }

                public void onFetchFailed(String error) {
                    imageView.setImageBitmap(null);
                }

                public void onCanceled(String uriString) {
                    imageView.setImageBitmap(null);
                }
            }).setFetchBehavior(new FetchImgForCallback()).build().performFetch();
        }catch (Exception e){
            imageView.setImageBitmap(null);
            e.printStackTrace();
        }
    }


    /**
     * A null bitmap is returned as it is; otherwise ImageBlurUtils.rsBlur is called with 20 and
     * false, and its result is returned.
     */
    private Bitmap getBlurBitmap(Bitmap bitmap){
        if (bitmap != null){
            bitmap = ImageBlurUtils.rsBlur(AppUtil.getAppContext(),bitmap,20,false);
        }
        return bitmap;
    }


    /**
     * 格式化粉丝数
     *
     * @param fansNumber 粉丝数
     */
    private String formatFansNumber(Integer fansNumber) {
        // Null yields "0". Counts above 9999 are shown in units of 10000 with one decimal, rounded
        // down: 12345 gives "1.2万", and 19999 gives "1.9万" rather than "2.0万". Counts up to 9999
        // are returned as the plain number.
        if (null == fansNumber) {
            return "0";
        }
        if (fansNumber > 9999) {
            double fansNumberW = (double) fansNumber / 10000;
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.DOWN);
            return df.format(fansNumberW) + "万";
        }
        return String.valueOf(fansNumber);
    }

    /**
     * 不同店铺等级获取不同的icon
     *
     * @param creditType 店铺等级
     * @return icon资源id，未知等级返回0
     */
    private int getShopGradeDrawable(int creditType) {
        // Grades 1 to 4 map to the red, blue, cap and crown icons; any other value returns 0.
        switch (creditType) {
            case 1:
                return R.drawable.wdb_share_icon_red;
            case 2:
                return R.drawable.wdb_share_icon_blue;
            case 3:
                return R.drawable.wdb_share_icon_cap;
            case 4:
                return R.drawable.wdb_share_icon_crown;
            default:
                return 0;
        }
    }
}
