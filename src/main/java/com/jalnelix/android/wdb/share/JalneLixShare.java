/*
 * Immutable share payload assembled through the nested Builder: the builder's setters fill public
 * fields, and build() copies picUrl, tag, content, jumpUrl and imageCircle into this object's
 * final fields. FixTag pairs a tag label with sub-content and offers factory methods for shop,
 * group, product and custom tags. Both classes are Serializable so the payload can travel in a
 * Bundle, as JalneLixShareHelper does. The recipient fields toUid, toName and toAvatar stay
 * mutable, and build() leaves them at their defaults, so callers assign them directly.
 */
package com.jalnelix.android.wdb.share;

import java.io.Serializable;

public class JalneLixShare implements Serializable {
    /**
     * Fixed value, so serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -2986182530994871694L;
    public final String picUrl;
    public final FixTag  tag;
    public final String content;
    public final String jumpUrl;
    public final boolean imageCircle;

    // 接收方用户信息
    public long   toUid;
    public String toName;
    public String toAvatar;

    private JalneLixShare(Builder builder) {
        this.picUrl = builder.picUrl;
        this.tag = builder.tag;
        this.content = builder.content;
        this.jumpUrl = builder.jumpUrl;
        this.imageCircle = builder.imageCircle;
    }

    /**
     * Label plus secondary text attached to a share; its fields are mutable and each factory
     * returns a new instance.
     */
    public static class FixTag implements Serializable{
        private static final long serialVersionUID = -7196315261800401324L;
        public String tag;
        public String subContent;

        public FixTag(String tag, String subContent) {
            this.tag = tag;
            this.subContent = subContent;
        }

        public static FixTag getShopTag(){
            return new FixTag("店铺","进来逛逛这家店吧！");
         }

        public static FixTag getGroupTag(){
            return new FixTag("分享加入小组","邀请你加入");
        }

        /**
         * The label is fixed and the caller's text becomes subContent.
         */
        public static FixTag getProductTag(String tag){
            return new FixTag("商品",tag);
        }

        public static FixTag getShareTag(String tag,String subContent){
            return new FixTag(tag,subContent);
        }
    }

    /**
     * Fields are public and can be assigned directly before build(); any left unset stay null or
     * false.
     */
    public static final class Builder {
        public String picUrl;
        public FixTag  tag;
        public String content;
        public String jumpUrl;
        public boolean imageCircle;

        public Builder(){}

        public Builder setImageCircle(boolean imageCircle){
            this.imageCircle = imageCircle;
            return this;
        }

        public Builder setPicUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public Builder setTag(FixTag tag) {
            this.tag = tag;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several payloads.
         */
        public JalneLixShare build() {
            return new JalneLixShare(this);
        }

    }
}
