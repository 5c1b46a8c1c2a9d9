/*
 * Contract for one share channel: its type, resource id and name, the share call itself, and
 * whether the image must be downloaded first.
 */
package com.jalnelix.android.wdb.share.interfaces;

import android.content.Context;

import com.jalnelix.android.wdb.share.model.ShareInfo;

public interface Sharer {
    int shareType();

    int shareRes();

    String shareName();

    boolean share(Context context, ShareInfo shareInfo, int sharePlatform, ShareEnd shareEnd);

    boolean isNeedDownloadImage();

    void setOnShareCallbackListener(OnShareCallbackListener onShareCallbackListener);
}
