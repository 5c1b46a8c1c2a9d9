// Stand-in for the maker's message bus (com.jalnelix.android.messager): register(obj) finds the
// subscriber index of obj's package (<package>.MessagerBundleSubscriberCenter, static get(route));
// post(route, value) calls each live registered object's subscriber of that route with a WDMessage on
// the posting thread. Registered objects are held weakly (no unregister); a throwing subscriber is logged.
package com.jalnelix.android.messager;

import android.util.Log;

import com.jalnelix.android.messager.core.Subscriber;
import com.jalnelix.android.messager.core.WDMessage;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WDMessager {
    private static final String TAG = "WDMessager";
    private static final WDMessager INSTANCE = new WDMessager();

    private final List<Registration> registrations = new ArrayList<>();

    public static WDMessager getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        Class<?> type = subscriber.getClass();
        String index = (type.getPackage() == null ? "" : type.getPackage().getName() + ".") + "MessagerBundleSubscriberCenter";
        Method lookup;
        try {
            lookup = Class.forName(index, true, type.getClassLoader()).getMethod("get", String.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.w(TAG, "no subscriber index " + index + " for " + type.getName());
            return;
        }
        synchronized (registrations) {
            for (Registration registration : registrations) {
                if (registration.target.get() == subscriber) {
                    return;
                }
            }
            registrations.add(new Registration(subscriber, lookup));
        }
    }

    public void post(String route) {
        post(route, null);
    }

    public void post(String route, Object value) {
        List<Registration> live = new ArrayList<>();
        synchronized (registrations) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration registration = it.next();
                if (registration.target.get() == null) {
                    it.remove();
                } else {
                    live.add(registration);
                }
            }
        }
        WDMessage message = new WDMessage(value);
        for (Registration registration : live) {
            Object target = registration.target.get();
            if (target == null) {
                continue;
            }
            List<?> subscribers;
            try {
                subscribers = (List<?>) registration.lookup.invoke(null, route);
            } catch (Exception e) {
                Log.e(TAG, "cannot read the subscriber index for " + route, e);
                continue;
            }
            if (subscribers == null) {
                continue;
            }
            for (Object subscriber : subscribers) {
                try {
                    ((Subscriber) subscriber).deliver(target, route, message);
                } catch (Exception e) {
                    Log.e(TAG, "subscriber of " + route + " failed", e instanceof InvocationTargetException ? e.getCause() : e);
                }
            }
        }
    }

    private static final class Registration {
        final WeakReference<Object> target;
        final Method lookup;

        Registration(Object target, Method lookup) {
            this.target = new WeakReference<>(target);
            this.lookup = lookup;
        }
    }
}
