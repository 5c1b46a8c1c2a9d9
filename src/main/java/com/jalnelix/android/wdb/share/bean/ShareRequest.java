/*
 * Serializable holder carrying the single URL of a share request.
 */
package com.jalnelix.android.wdb.share.bean;

import java.io.Serializable;

public class ShareRequest implements Serializable {

    public String url;

}
