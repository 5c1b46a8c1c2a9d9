/*
 * Forward channel with two paths. The forward platform converts the forwardShare entry of
 * extensionInfo to JSON and navigates to its forwardUrl. The poster-forward platform opens the
 * dynamic-publish page with the poster image as its single media item. Both paths end the task
 * through shareEnd; only the forward path posts success or failure messages. isNeedDownloadImage
 * returns true.
 */
package com.jalnelix.android.wdb.share.sharer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.model.ShareInfo;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.ShareDialog;

import java.util.Map;

public class ForwardSharer extends AbsSharer {
    @Override
    public String getSharerName() {
        return WdShareUtil.forwardChannel;
    }

    @Override
    protected boolean onShare(Context context, final ShareInfo shareInfo, int sharePlatform, final ShareEnd shareEnd) {
        if (sharePlatform == ShareDialog.SHARE_TYPE_FORWARD) {
            // Without a forwardShare entry there is nothing to open, so this reports failure and
            // ends the task at once.
            if (shareInfo.extensionInfo != null && shareInfo.extensionInfo.get("forwardShare") != null) {// 检测数据有效性
                forwardShare(context, sharePlatform, shareInfo.extensionInfo, shareEnd);
            } else {
                WDMessager.getInstance().post("platform_share_fail", sharePlatform);
                //shareHandler通知任务完成
                if (shareEnd != null) {
                    shareEnd.end();
                }

            }
        } else if (sharePlatform == ShareDialog.SHARE_TYPE_POSTER_FORWARD) {
            //发布动态
            publishDynamic(context, shareInfo, shareEnd);
        }
        // Returns false on every path. Any other platform id does nothing and does not end the
        // task.
        return false;
    }

    /**
     * 跳转到转发页面
     *
     * @param extensionInfo
     */
    private void forwardShare(Context context, int sharePlatform, Map<String, Object> extensionInfo, final ShareEnd shareEnd) {
        try {
            //跳转到转发页面
            JSONObject jsonObject = (JSONObject) JSON.toJSON(extensionInfo.get("forwardShare"));
            // The cast on the line above fails if forwardShare does not convert to a JSON object,
            // and a missing forwardUrl makes Uri.parse throw. Both land in the catch, which shows
            // a toast and posts failure.
            String forwardUrl = (String) jsonObject.get("forwardUrl");
            Nav.from(context).toUri(Uri.parse(forwardUrl));
            // Success is posted as soon as navigation is requested, without waiting for the
            // forward page.
            WDMessager.getInstance().post("platform_share_success", sharePlatform);
        } catch (Exception e) {
            WdShareUtil.showToast(context, "转发失败", Toast.LENGTH_SHORT);
            WDMessager.getInstance().post("platform_share_fail", sharePlatform);
        } finally {
            //shareHandler通知任务完成
            if (shareEnd != null) {
                shareEnd.end();
            }
        }
    }

    /**
     * 去往动态发布页
     *
     * @param context
     * @param shareInfo
     * @param shareEnd
     */
    private void publishDynamic(Context context, ShareInfo shareInfo, ShareEnd shareEnd) {
        // Image source priority: with a bitmap, use its known imagePath if set, otherwise write a
        // PNG now. Without a bitmap, use imageUrl, otherwise imagePath, which may still be null.
        String imagePath = null;
        if (shareInfo.image != null) {
            if (!TextUtils.isEmpty(shareInfo.imagePath)) {
                imagePath = shareInfo.imagePath;
            } else {
                imagePath = WdShareUtil.saveBitmapAsPng(context, shareInfo.image);
            }
        } else {
            if (!TextUtils.isEmpty(shareInfo.imageUrl)) {
                imagePath = shareInfo.imageUrl;
            } else {
                imagePath = shareInfo.imagePath;
            }
        }

        // The media list is a one-element JSON array such as
        // [{"filePath":"/x.png","mediaType":"0"}], URL-encoded into addMediaList.
        Uri.Builder uri = Uri.parse("weidianbuyer://wdb/new_dynamic_publish").buildUpon();
        JSONObject json = new JSONObject();
        json.put("filePath", imagePath);
        json.put("mediaType", "0");
        JSONArray list = new JSONArray();
        list.add(json);
        uri.appendQueryParameter("addMediaList", list.toJSONString());
        Nav.from(context).toUri(uri.build());
        if (shareEnd != null) {
            shareEnd.end();
        }
    }

    /**
     * The metadata getters return zero and null, and no listener is kept.
     */
    @Override
    public int shareType() {
        return 0;
    }

    @Override
    public int shareRes() {
        return 0;
    }

    @Override
    public String shareName() {
        return null;
    }

    @Override
    public boolean isNeedDownloadImage() {
        //转发功能需要下载图片
        return true;
    }

    @Override
    public void setOnShareCallbackListener(OnShareCallbackListener onShareCallbackListener) {

    }
}
