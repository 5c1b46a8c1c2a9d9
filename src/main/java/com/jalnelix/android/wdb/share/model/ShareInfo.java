/*
 * Mutable holder for one share's content, passed to each channel's sharer. Every field is public
 * and set directly, and there are no invariants between fields.
 */
package com.jalnelix.android.wdb.share.model;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 一次分享的内容，交给各个渠道的 Sharer
 */
public class ShareInfo {

    public String type;

    public String reqId;

    public String id;

    public String title;

    public String description;

    public String jumpUrl;

    public String imageUrl;

    public Bitmap image;

    public Bitmap thumbImage;

    public String imagePath;

    public String miniProgramPath;

    public String miniProgramId;

    public boolean withShareTicket;

    public String invokeType;

    public int sharePanelType;

    public HashMap<String, Object> extensionInfo;

    public String getMiniProgramId() {
        return miniProgramId;
    }

    @Override
    public String toString() {
        // Bitmaps are not printed: image appears only as true or false for presence, and
        // thumbImage is left out altogether, so the log line stays short.
        return "ShareInfo{type=" + type + ", reqId=" + reqId + ", id=" + id + ", title=" + title
                + ", description=" + description + ", jumpUrl=" + jumpUrl + ", imageUrl=" + imageUrl
                + ", image=" + (image != null) + ", imagePath=" + imagePath
                + ", miniProgramPath=" + miniProgramPath + ", miniProgramId=" + miniProgramId
                + ", withShareTicket=" + withShareTicket + ", invokeType=" + invokeType
                + ", sharePanelType=" + sharePanelType + ", extensionInfo=" + extensionInfo + "}";
    }
}
