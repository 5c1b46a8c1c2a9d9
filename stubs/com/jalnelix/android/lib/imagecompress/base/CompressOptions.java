// Stand-in for the common options type of the maker's image compression library
// (com.jalnelix.android.lib.imagecompress): limits that CompressRequest applies.
package com.jalnelix.android.lib.imagecompress.base;

public abstract class CompressOptions {

    /** Largest height in px, 0 for none. */
    public final int maxHeight;
    /** Largest width in px, 0 for none. */
    public final int maxWidth;
    /** Largest JPEG size in bytes, 0 for none. */
    public final int maxFileSize;
    /** JPEG quality to start from (lowered while the file is too large). */
    public final int quality;

    protected CompressOptions(int maxHeight, int maxWidth, int maxFileSize, int quality) {
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        this.maxFileSize = maxFileSize;
        this.quality = quality;
    }
}
