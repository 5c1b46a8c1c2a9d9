// Stand-in for the IM library's request callbacks (com.fenvolin.lib.im.request). Subclasses are
// anonymous classes in the project that use outer names: declare no fields here.
package com.fenvolin.lib.im.request;

import android.util.Log;

public final class NetworkCallbackFactory {
    private NetworkCallbackFactory() {
    }

    /** The default answer handling: logs it. */
    public abstract static class AbsRespDefaultCallback {
        public void onSuccess(Object result) {
            Log.d("IM", "request succeeded: " + result);
        }

        public void onError(int code, String message) {
            Log.w("IM", "request failed: " + code + " " + message);
        }
    }
}
