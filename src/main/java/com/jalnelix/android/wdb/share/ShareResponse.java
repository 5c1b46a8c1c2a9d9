/*
 * Serializable holder for a share type and the URL to share.
 */
package com.jalnelix.android.wdb.share;

import java.io.Serializable;

public class ShareResponse implements Serializable {
    public String type;
    public String shareUrl;
}
