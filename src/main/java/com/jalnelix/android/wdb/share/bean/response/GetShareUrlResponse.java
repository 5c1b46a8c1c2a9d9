/*
 * Serializable result of a share-address request; unset fields default to false, null and 0.
 */
package com.jalnelix.android.wdb.share.bean.response;

import java.io.Serializable;

public class GetShareUrlResponse implements Serializable {

    /**
     * 是否成功
     */
    public boolean success;

    /**
     * 分享地址
     */
    public String shareUrl;

    /**
     * 店铺id
     */
    public long mpid;

}
