// Stand-in for the entry of the maker's image compression library (com.jalnelix.android.lib.imagecompress).
package com.jalnelix.android.lib.imagecompress;

import android.content.Context;

import com.jalnelix.android.lib.imagecompress.base.request.CompressRequest;
import com.jalnelix.android.lib.imagecompress.base.result.CompressResult;

import java.util.ArrayList;
import java.util.List;

public class VDImageCompress {

    private final List<CompressRequest> requests = new ArrayList<>();

    /** The stand-in needs no context: it reads files and bitmaps only. */
    public static VDImageCompress with(Context context) {
        return new VDImageCompress();
    }

    public VDImageCompress addRequest(CompressRequest request) {
        requests.add(request);
        return this;
    }

    /** Runs the first request on the calling thread. */
    public CompressResult compressSingleSync() {
        return requests.isEmpty() ? new CompressResult(false, null) : requests.get(0).compress();
    }
}
