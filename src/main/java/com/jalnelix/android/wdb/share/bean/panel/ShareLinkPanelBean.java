/*
 * Describes a link or mini-program share panel: the inherited panelType, a LinkPanel payload and a
 * desc string. It also narrows the dialog's choices by reporting copy-text as unsupported.
 * LinkPanel is Serializable, but its Bitmap is transient, so a serialized copy keeps only imageUrl
 * for the picture.
 */
package com.jalnelix.android.wdb.share.bean.panel;

import android.graphics.Bitmap;

import com.jalnelix.android.wdb.share.view.ShareDialog;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class ShareLinkPanelBean extends SharePanelBean {

    public LinkPanel content;

    public String desc;


    /**
     * Builds a new set on every call, so a caller can change the result without affecting later
     * calls; its one entry is the copy-text share type.
     */
    @Override
    public Set<Integer> notSupport() {
        Set<Integer> notSupport = new HashSet<>();
        // 链接面板不支持复制文本
        notSupport.add(ShareDialog.SHARE_TYPE_COPY_TEXT);

        return notSupport;
    }

    public static class LinkPanel implements Serializable {

        public String title;

        public String content;

        public String url;

        public String videoUrl;

        public transient Bitmap image;

        public String imageUrl;

        /**
         * @deprecated 不用使用这个字段 应该去掉了
         */
        @Deprecated
        public String itemLowPrice;

        /**
         * 直接拼接的scene参数
         */
        public String directScene;
        /**
         * 在打开小程序之前，支付宝保留的字段（落地页）
         */
        public String path;
        /**
         * scene参数，用于参数拼接给到支付宝(参数拼接逻辑由支付宝定义)
         */
        public String scene;
        /**
         * 打开的小程序类别
         * 0：微信小程序
         * 1：支付宝小程序
         */
        public int miniProgramType;
        /**
         * 直播分享时必填，原链 可能带多个个参数
         * 如果采用拼接scene方式，直播专用
         * 原链schema会提供给微信使用 因此微信小程序请务必区分live和notLive的url
         */
        public String originalUrl;
        /**
         * 支付宝小程序的userName
         */
        public String userName;

    }

}
