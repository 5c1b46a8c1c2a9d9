/*
 * Called by a sharer to tell the share handler that its task is done.
 */
package com.jalnelix.android.wdb.share.interfaces;

public interface ShareEnd {
    void end();
}
