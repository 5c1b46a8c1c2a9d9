package com.jalnelix.android.wdb.share.interfaces;

import android.content.Intent;

/**
 * Implemented by sharers that open another page for a result, such as PassPhaseSharer for login.
 */
public interface IShareContainerLife {
    /**
     * 页面返回结果时回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
