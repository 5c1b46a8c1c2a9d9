/*
 * Outcome callbacks for QQ, QQ Zone and Weibo, each with complete, cancel and error. The QQ
 * variants carry the Tencent SDK's response object or UiError.
 */
package com.jalnelix.android.wdb.share.interfaces;

import com.tencent.tauth.UiError;

public interface OnShareCallbackListener {
    void onIUiListenerCompleteQQ(Object response);

    void onIUiListenerCancelQQ();

    void onIUiListenerErrorQQ(UiError error);

    void onIUiListenerCompleteQQZone(Object response);

    void onIUiListenerCancelQQZone();

    void onIUiListenerErrorQQZone(UiError error);

    void onIUiListenerCompleteWeiBo();

    void onIUiListenerCancelWeiBo();

    void onIUiListenerErrorWeiBo();
}
