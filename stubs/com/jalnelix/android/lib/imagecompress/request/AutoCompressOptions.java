// Stand-in for the compression library's automatic options (com.jalnelix.android.lib.imagecompress.request):
// keeps the image size unless the file size cannot be reached otherwise.
package com.jalnelix.android.lib.imagecompress.request;

import com.jalnelix.android.lib.imagecompress.base.CompressOptions;

public class AutoCompressOptions extends CompressOptions {

    private AutoCompressOptions(Builder builder) {
        super(0, 0, builder.maxFileSize, builder.quality);
    }

    public static class Builder {
        private int maxFileSize;
        private int quality = 90;

        public Builder maxFileSize(int maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public Builder quality(int quality) {
            this.quality = quality;
            return this;
        }

        public AutoCompressOptions build() {
            return new AutoCompressOptions(this);
        }
    }
}
