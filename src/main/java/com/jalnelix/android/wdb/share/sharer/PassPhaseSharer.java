/*
 * Pass-phrase channel: it takes the passPhase parameter map from extensionInfo, asks the server
 * for a pass phrase through the Thor ShareUrlApi service, and copies the result to the clipboard.
 * If the user is not logged in, it opens the login page for a result and keeps context, platform,
 * shareEnd and params in fields, so onActivityResult can resume the request. Missing params,
 * refused login, success and failure all end the task.
 */
package com.jalnelix.android.wdb.share.sharer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.share.WdShare;
import com.jalnelix.android.wdb.share.ShareUrlApi;
import com.jalnelix.android.wdb.share.interfaces.IShareContainerLife;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.model.PassPhaseResponse;
import com.jalnelix.android.wdb.share.model.ShareInfo;
import com.jalnelix.login.WdLogin;

import java.util.Map;

public class PassPhaseSharer extends AbsSharer implements IShareContainerLife {
    /**
     * These fields carry state from onShare across the login round trip. A new onShare overwrites
     * them, so an instance holds one pending share at a time.
     */
    private Context context;
    private int sharePlatform;
    private ShareEnd shareEnd;
    private Map<String, Object> passPhaseParams;

    @Override
    public String getSharerName() {
        return "PassPhaseSharer";
    }

    @Override
    protected boolean onShare(Context context, final ShareInfo shareInfo, int sharePlatform, final ShareEnd shareEnd) {
        this.context = context;
        this.sharePlatform = sharePlatform;
        if (shareInfo.extensionInfo != null && shareInfo.extensionInfo.get("passPhase") != null) {
            // shareEnd is stored only on this branch; the missing-params branch ends the task
            // directly.
            this.shareEnd = shareEnd;
            passPhaseParams = (Map<String, Object>) shareInfo.extensionInfo.get("passPhase");
            if (WdLogin.getInstance().isLogin()) {
                requestPassPhase(passPhaseParams,shareEnd);
            } else {
                // 9801 is the login request code. onActivityResult ignores both request and result
                // codes and just rechecks the login state.
                WdLogin.getInstance().jumpToLoginPageForResult(context, 9801);
            }
        } else {
            ToastManager.appDefaultToast(context, "口令复制失败，请稍后重试");
            if (shareEnd != null) {
                shareEnd.end();
            }
        }
        // Returns false on every path; the outcome arrives later through shareEnd and the posted
        // messages.
        return false;
    }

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
        return false;
    }

    @Override
    public void setOnShareCallbackListener(OnShareCallbackListener onShareCallbackListener) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (WdLogin.getInstance().isLogin()) {
            requestPassPhase(passPhaseParams, shareEnd);
        } else {
           if (shareEnd!=null){
               shareEnd.end();
           }
        }
    }

    private void requestPassPhase(Map<String, Object> passPhaseParams, ShareEnd shareEnd) {
        ShareUrlApi shareUrlApi = ThorManager.getInstance().getService(ShareUrlApi.class);
        // The callbacks read the context and sharePlatform fields, not onShare's arguments, so
        // they use whatever the latest onShare stored.
        shareUrlApi.createPassPhase(passPhaseParams, new ThorCallback<PassPhaseResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, PassPhaseResponse response) {
                handleResponse(thorStatus, response);
            }

            public void handleResponse(ThorStatus thorStatus, PassPhaseResponse response) {
                // The success message is posted whatever copyPassPhase finds in the response.
                copyPassPhase(context, response);
                WDMessager.getInstance().post("platform_share_success", sharePlatform);
                //shareHandler通知任务完成
                if (shareEnd != null) {
                    shareEnd.end();
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // Failure logs under the channel name, then posts the failure message, shows a
                // toast and ends the task.
                Log.e(getSharerName(), e.getDescription());
                WDMessager.getInstance().post("platform_share_fail", sharePlatform);
                ToastManager.appDefaultToast(context, "口令复制失败，请稍后重试");
                //shareHandler通知任务完成
                if (shareEnd != null) {
                    shareEnd.end();
                }
            }
        });
    }

    /**
     * Static, so it needs no sharer instance. A null response or empty phrase shows the failure
     * toast instead of writing to the clipboard.
     */
    public static void copyPassPhase(Context context, PassPhaseResponse passPhaseResponse) {
        if (passPhaseResponse != null && !TextUtils.isEmpty(passPhaseResponse.passPhase)) {
            WdShare.getInstance().shareToClipboard(context, passPhaseResponse.passPhase, "已复制口令，快去分享给朋友吧", "口令复制失败，请稍后重试");
        } else {
            ToastManager.appDefaultToast(context, "口令复制失败，请稍后重试");
        }
    }
}
