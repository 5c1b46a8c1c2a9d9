// Stand-in for the image library's fetch callback (com.weidian.wdimage.imagelib.request.callback);
// answered on the main thread by WdFetcherBuilder.
package com.weidian.wdimage.imagelib.request.callback;

import android.graphics.Bitmap;

public interface WdImageFetchListener {

    void onFetchSuccess(String url, Bitmap bitmap);

    void onFetchFailed(String url);

    void onCanceled(String url);
}
