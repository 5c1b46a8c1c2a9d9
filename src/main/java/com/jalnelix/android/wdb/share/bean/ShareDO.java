/*
 * Serializable holder for share panel data: header content, a fastjson JSONArray of panel entries,
 * business user info with nested UT info, a panel style, an extension map, an invoke type and a
 * page key. The nested classes are plain public-field beans. Each toString builds brace-delimited
 * text and writes empty text in place of a null nested object.
 */
package com.jalnelix.android.wdb.share.bean;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @Description 分享数据对象
 */
public class ShareDO implements Serializable {

    public ShareHeaderBean headerInfo; // 分享头部信息
    public JSONArray panelList; // 分享列表信息
    public ShareUserInfo userInfo; // 用户业务信息
    /**
     * Starts at -1 instead of Java's default of 0.
     */
    public int panelStyle = -1; // panel面板样式
    /**
     * Java serialization of this object fails with NotSerializableException if any value in this
     * map is not serializable.
     */
    public HashMap<String, Object> extensionInfo; // 扩展字段
    public int invokeType; // 调用方法
    public String pageKey; // 页面key

    public static class ShareHeaderBean implements Serializable {
        public String img;
        public String desc;
        public String link;
        public String linkTitle;

        @Override
        public String toString() {
            // Every field is followed by a comma, including the last, and a null field prints as
            // "null".
            return "ShareHeaderBean:{img:" + img +
                    ",desc:" + desc + "," +
                    "link:" + link + "," +
                    "linkTitle:" + linkTitle + "," +
                    "}";
        }
    }

    public static class ShareUserInfo implements Serializable {
        public String from; // 来源
        public ShareUtInfo utInfo; // 所需ut信息
        public Integer needShowToast; // 是否需要吐丝
        public String wdFriendTitle; // 微店好友标题
        public String wdFriendSubTitle; // 微店好友副标题
        public String exchangeTitleAndContentForScene; // title和content字段交换的分享类型

        @Override
        public String toString() {
            // utInfo's text is inserted with no label and no separator, so it runs straight into
            // the "exchangeTitleAndContentForScene" text.
            return "ShareUserInfo:{from:" + from +
                    ",wdFriendTitle:" + wdFriendTitle +
                    ",wdFriendSubTitle:" + wdFriendSubTitle + "," +
                    "" + (utInfo != null ? utInfo.toString() : "") +
                    "exchangeTitleAndContentForScene:" + exchangeTitleAndContentForScene + "," +
                    "needShowToast:" + needShowToast + "," +
                    "}";
        }
    }

    public static class ShareUtInfo implements Serializable {
        public String from;
        public String id;

        @Override
        public String toString() {
            return "ShareUtInfo:{from:" + from +
                    ",id:" + id + "," +
                    "}";
        }
    }

    @Override
    public String toString() {
        // pageKey does not appear in this text, and panelList is written through fastjson's
        // toJSONString.
        return "ShareDO{" +
                "headerInfo=" + (headerInfo != null ? headerInfo.toString() : "") +
                ", panelList=" + (panelList != null ? panelList.toJSONString() : "") +
                ", userInfo=" + (userInfo != null ? userInfo.toString() : "") +
                ", panelStyle=" + panelStyle +
                ", extensionInfo=" + (extensionInfo != null ? extensionInfo.toString() : "") +
                ", invokeType=" + invokeType +
                '}';
    }
}
