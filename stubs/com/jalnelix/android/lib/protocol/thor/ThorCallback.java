// Stand-in for the maker's network API library (com.jalnelix.android.lib.protocol.thor): the answer of
// a call, as the type argument T of the (anonymous) subclass, or the failure; both on the main thread.
package com.jalnelix.android.lib.protocol.thor;

public abstract class ThorCallback<T> {
    public abstract void onSuccess(ThorStatus status, T data);

    public abstract void onFailure(ThorException exception);
}
