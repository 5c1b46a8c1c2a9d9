// Stand-in for the compression library's JPEG options (com.jalnelix.android.lib.imagecompress.jpeg).
package com.jalnelix.android.lib.imagecompress.jpeg;

import com.jalnelix.android.lib.imagecompress.base.CompressOptions;

public class JpegCompressOptions extends CompressOptions {

    private JpegCompressOptions(Builder builder) {
        super(builder.maxHeight, builder.maxWidth, builder.maxFileSize, builder.quality);
    }

    public static class Builder {
        private int maxHeight;
        private int maxWidth;
        private int maxFileSize;
        private int quality = 90;

        public Builder maxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder maxFileSize(int maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public Builder quality(int quality) {
            this.quality = quality;
            return this;
        }

        public JpegCompressOptions build() {
            return new JpegCompressOptions(this);
        }
    }
}
