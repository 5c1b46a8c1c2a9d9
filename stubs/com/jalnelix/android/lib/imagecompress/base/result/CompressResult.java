// Stand-in for the compression library's result (com.jalnelix.android.lib.imagecompress.base.result).
package com.jalnelix.android.lib.imagecompress.base.result;

public class CompressResult {

    private final boolean success;
    private final String outputPath;

    public CompressResult(boolean success, String outputPath) {
        this.success = success;
        this.outputPath = outputPath;
    }

    public boolean isSuccess() {
        return success;
    }

    /** The file written, or null (failure, or only an output stream was given). */
    public String getOutputPath() {
        return outputPath;
    }
}
