/*
 * Default poster showing one server-supplied image, either base64 data decoded to a bitmap or a
 * URL loaded through WdImageView. bindData keeps the content so getOriginImageUrl can later return
 * the address to share.
 */
package com.jalnelix.android.wdb.share.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.jalnelix.android.wdb.business.common.share.AbsShareView;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.bean.poster.SharePosterDefault;
import com.jalnelix.android.wdb.share.util.ImageSizeUtil;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

/**
 * 默认海报：服务端给出的整张图片
 */
public class PosterTemplateDefaultView extends AbsShareView {
    private WdImageView mPosterIv;
    /**
     * Set only by a bindData call that passes its checks; until then getOriginImageUrl returns "".
     */
    private SharePosterDefault.DefaultTemplateBean content;

    public PosterTemplateDefaultView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_share_default_poster, this);
        mPosterIv = rootView.findViewById(R.id.share_poster_img);
    }

    public void bindData(SharePosterDefault poster) {
        // Invalid input returns early, so the previously bound content and image stay as they
        // were.
        if (poster == null || poster.content == null || TextUtils.isEmpty(poster.content.img)) {
            return;
        }
        content = poster.content;
        if (WdShareUtil.isBase64ImageData(content.img)) {
            mPosterIv.setImageBitmap(WdShareUtil.decodeBase64Image(content.img));
        } else {
            // 链接里带 _宽_高 时先按比例占位（1 表示未知或方图，交给 adjustViewBounds）
            float ratio = ImageSizeUtil.getAspectRatio(content.img);
            if (ratio != 1.0f) {
                mPosterIv.setAspectRatio(ratio);
            }
            // The placeholder ratio is set before load so the view has its height while the image
            // downloads.
            mPosterIv.load(content.img);
        }
    }

    /**
     * 分享用的图片地址，要求下载原图时带上 originDownload=1；base64 图片返回空串（分享截图）
     */
    public String getOriginImageUrl() {
        if (content == null || TextUtils.isEmpty(content.img) || WdShareUtil.isBase64ImageData(content.img)) {
            return "";
        }
        // Any value other than 1 returns the stored URL unchanged.
        if (content.downloadOriginImage != 1) {
            return content.img;
        }
        // Example: "p.jpg?a=1" becomes "p.jpg?a=1&originDownload=1"; existing query parameters are
        // kept.
        return Uri.parse(content.img).buildUpon().appendQueryParameter("originDownload", "1").build().toString();
    }
}
