// Stand-in for the maker's network API library (com.jalnelix.android.lib.protocol.thor): a callback
// bound to an activity; the answer is dropped once the activity is finishing or destroyed.
package com.jalnelix.android.lib.protocol.thor;

import android.app.Activity;

import java.lang.ref.WeakReference;

public abstract class ThorLifecycleCallback<T> extends ThorCallback<T> {
    private final WeakReference<Activity> owner;

    public ThorLifecycleCallback(Activity activity) {
        owner = new WeakReference<>(activity);
    }

    public abstract void onSuccessWithLifecycle(ThorStatus status, T data);

    public abstract void onFailureWithLifecycle(ThorException exception);

    @Override
    public final void onSuccess(ThorStatus status, T data) {
        if (ownerAlive()) {
            onSuccessWithLifecycle(status, data);
        }
    }

    @Override
    public final void onFailure(ThorException exception) {
        if (ownerAlive()) {
            onFailureWithLifecycle(exception);
        }
    }

    private boolean ownerAlive() {
        Activity activity = owner.get();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
