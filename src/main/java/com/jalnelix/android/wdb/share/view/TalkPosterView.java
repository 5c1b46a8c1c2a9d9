/*
 * Builds a simpler share poster for a talk. init inflates the layout, applies the layer foreground
 * and sizes the container to the screen width. bindData fills in the QR code, user logo, name and
 * description. getPosterFixedView snapshots the view at screen width by 1.27 times that width, and
 * because ismQRCodeOK is overridden to return true here, the snapshot is always taken.
 */
package com.jalnelix.android.wdb.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.common.share.AbsShareView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.model.TalkTemplateModel;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class TalkPosterView extends AbsShareView{
    /**
     * 二维码
     */
    WdImageView share_poster_qr_img;
    /**
     * 用户logo
     */
    WdImageView user_logo;
    /**
     * 用户名
     */
    TextView user_name;
    /**
     * 用户描述
     */
    TextView user_description;

    /**
     * 海报的宽高
     */
    private int width = 0, height = 0;

    public TalkPosterView(Context context) {
        super(context);
    }

    public TalkPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TalkPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TalkPosterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must run before bindData, which uses the four views found here. The layer foreground set
     * here is the same one that getPosterFixedView restores after drawing.
     */
    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.wdb_share_poster_talk, this);
        setForegroundColor(R.color.wdb_share_layer);

        RelativeLayout container = view.findViewById(R.id.poster_container);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = getPosterWidth();

        share_poster_qr_img = view.findViewById(R.id.share_poster_qr_img);
        user_logo = view.findViewById(R.id.user_logo);
        user_name = view.findViewById(R.id.user_name);
        user_description = view.findViewById(R.id.user_description);
    }

    /**
     * 填充数据
     *
     * @param contentModel 模版数据
     */
    public void bindData(TalkTemplateModel.TemplateOneBean contentModel) {
        // The QR code encodes groupImgUrl and is built with false as the second argument, with no
        // logo bitmap passed.
        share_poster_qr_img.setImageBitmap(buildQRCode(contentModel.groupImgUrl,false));
        user_logo.load(contentModel.userLogo);
        user_name.setText(contentModel.userName);
        user_description.setText(contentModel.userDescription);
    }

    /**
     * The QR check always passes here. The view is drawn with a white background and a cleared
     * foreground into a bitmap of poster width by height, and then the on-screen look is restored.
     */
    @Override
    public Bitmap getPosterFixedView() {
        if(!ismQRCodeOK()){
            return null;
        }
        setForegroundColor(android.R.color.transparent);
        setBackgroundColor(getResources().getColor(R.color.wdb_share_white));
        Bitmap bm = Bitmap.createBitmap(getPosterWidth(), getPosterHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        layout(getLeft(),getTop(),getRight(),getBottom());
        draw(canvas);
        setForegroundColor(R.color.wdb_share_layer);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        return bm;
    }

    /**
     * Cached on the first call from the screen width; 0 means it has not been computed yet.
     */
    public int getPosterWidth() {
        if (width == 0) {
            width = AppUtil.getScreenWidth(getContext());
        }
        return width;
    }

    /**
     * Example: a 1080px width gives (int)(1080 * 1.27) = 1371px.
     */
    public int getPosterHeight() {
        if (height == 0) {
            height = (int) (getPosterWidth() * 1.27);
        }
        return height;
    }

    /**
     * Always true, so getPosterFixedView in this class never returns null on this check.
     */
    @Override
    public boolean ismQRCodeOK() {
        return true;
    }
}
