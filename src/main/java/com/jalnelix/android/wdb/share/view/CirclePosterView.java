/*
 * Builds a share poster for a circle and renders it to a bitmap. init inflates the layout and pins
 * the container to screen width. bindData fills images, counts, the description, up to four topic
 * tags and a QR code for the share URL. getPosterFixedView returns null until the base class
 * reports the QR code ready; otherwise it draws the view into a bitmap of screen width by 1.18
 * times that width. While on screen the view carries a layer foreground color, which is swapped
 * for transparent over white only during that drawing and then restored.
 */
package com.jalnelix.android.wdb.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalnelix.android.wdb.business.common.share.AbsShareView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.model.CircleTemplateModel;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class CirclePosterView extends AbsShareView {

    private WdImageView        bgImg;
    private WdImageView        circleLogo;
    private TextView           circleNameTv;
    private TextView           articleNumTv;
    private TextView           memberNumTv;

    private TextView           descTv;
    private View               divider;

    private View tagLineOne, tagLineTwo;
    private TextView[] tagTvs;
    private ImageView mQRIv;

    private int width = 0;
    private int height = 0;
    private boolean miniSize = false;

    public CirclePosterView(Context context) {
        super(context);
    }

    public CirclePosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CirclePosterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_share_poster_circle, this);
        setForegroundColor(R.color.wdb_share_layer);

        ConstraintLayout container = rootView.findViewById(R.id.poster_container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        /* 初始化默认宽度 */
        ((FrameLayout.LayoutParams) layoutParams).width = getPosterWidth();

        bgImg = rootView.findViewById(R.id.share_poster_img);
        circleLogo = rootView.findViewById(R.id.circle_logo);
        circleNameTv = rootView.findViewById(R.id.circle_name);
        articleNumTv = rootView.findViewById(R.id.article_num);
        memberNumTv = rootView.findViewById(R.id.member_num);
        descTv = rootView.findViewById(R.id.circle_desc);
        divider = rootView.findViewById(R.id.divider);

        tagLineOne = rootView.findViewById(R.id.tag_line_one);
        tagLineTwo = rootView.findViewById(R.id.tag_line_two);
        // Slot order matters: slot 3, the fourth, is the one that may become a topic total.
        int[] tagTvIds = {R.id.tag_one, R.id.tag_two, R.id.tag_three, R.id.tag_four};
        tagTvs = new TextView[4];
        for (int i = 0; i < 4; i++) {
            tagTvs[i] = rootView.findViewById(tagTvIds[i]);
        }

        mQRIv = rootView.findViewById(R.id.share_qr_image);
    }

    public void bindData(CircleTemplateModel.CircleTemplateBean circleData, String shareUrl) {
        if (circleData == null) {
            return;
        }
        bgImg.load(circleData.bgImg);
        circleLogo.load(circleData.logo);
        circleNameTv.setText(circleData.circleName);
        articleNumTv.setText(circleData.articleNum);
        memberNumTv.setText(circleData.memberNum);
        divider.setVisibility(View.VISIBLE);
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_share_ic_logo);
        mQRIv.setImageBitmap(buildQRCode(shareUrl, true, logoBitmap));

        // An empty description hides the text but keeps its space; the divider is hidden only when
        // tags are also absent, otherwise it stays visible from the line above.
        if (TextUtils.isEmpty(circleData.desc)) {
            descTv.setVisibility(INVISIBLE);
            if (circleData.tags == null || circleData.tags.isEmpty()) {
                divider.setVisibility(INVISIBLE);
            }
        } else {
            descTv.setVisibility(VISIBLE);
            descTv.setText(circleData.desc);
        }
        // At most four slots are shown. With 6 tags and topicNum 9, slots 0 to 2 show tags and
        // slot 3 shows 共9个话题 with the dot icon; with 3 tags slot 3 is never reached, so no total
        // appears even if topicNum is larger.
        int tagSize = circleData.tags == null ? 0 : circleData.tags.size();
        int tagNum = Math.min(4, tagSize);

        Drawable drawableTag = getResources().getDrawable(R.drawable.wdb_share_ic_topic);
        int iconSize = AppUtil.DensityUtil.dip2px(getContext(), 18.0F);
        // setCompoundDrawables draws with the bounds already on the drawable, so both icons are
        // sized to 18dp here; the same two instances serve every slot.
        drawableTag.setBounds(0, 0, iconSize, iconSize);
        Drawable drawableDot = getResources().getDrawable(R.drawable.wdb_share_ic_dot);
        drawableDot.setBounds(0, 0, iconSize, iconSize);
        int i = 0;
        for (; i < tagNum; i++) {
            if (i == 3 && circleData.topicNum > 4) {
                tagTvs[i].setText("共" + circleData.topicNum + "个话题");
                tagTvs[i].setCompoundDrawables(drawableDot, null, null, null);
            } else {
                tagTvs[i].setText(circleData.tags.get(i));
                tagTvs[i].setCompoundDrawables(drawableTag, null, null, null);
            }
        }
        // Unused slots are removed from layout with GONE.
        for (; i < 4; i++) {
            tagTvs[i].setVisibility(GONE);
        }
    }

    @Override
    public Bitmap getPosterFixedView() {
        if (!ismQRCodeOK()) {
            return null;
        }
        setForegroundColor(android.R.color.transparent);
        setBackgroundColor(getResources().getColor(R.color.wdb_share_white));

        Bitmap tempBitmap = Bitmap.createBitmap(getPosterWidth(),
                getPosterHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        // Lays out at the current bounds so the children are positioned before drawing to the
        // canvas.
        layout(getLeft(), getTop(), getRight(), getBottom());
        draw(canvas);
        setForegroundColor(R.color.wdb_share_layer);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        return tempBitmap;
    }

    public int getPosterWidth() {
        // Zero means not yet computed; the screen width is cached on the first call.
        if (width == 0) {
            width = AppUtil.getScreenWidth(getContext());
        }
        return width;
    }

    public int getPosterHeight() {
        if (height == 0) {
            // Height follows width: a 1080 px wide screen gives (int) 1274.4, which is 1274.
            height = (int) (getPosterWidth() * 1.18);
        }
        return height;
    }
}
