/*
 * Single-method callback fired when the share activity finishes.
 */
package com.jalnelix.android.wdb.share.interfaces;

public interface OnFinishShareCallbackListener {

    /** 分享activity结束的回调
     *
     */
    void onListenerShareActivityFinish();

}
