// Stand-in for the maker's message bus (com.jalnelix.android.messager.core): one entry of a package's
// subscriber index (MessagerBundleSubscriberCenter): class, method, parameter types and route.
package com.jalnelix.android.messager.core;

import com.jalnelix.android.messager_annotation.ThreadMode;

public class Subscriber {
    private final Class<?> subscriberClass;
    private String methodName;
    private Class<?>[] parameterTypes;
    private String route;

    private Subscriber(Class<?> subscriberClass) {
        this.subscriberClass = subscriberClass;
    }

    public static Subscriber create(Class<?> subscriberClass) {
        return new Subscriber(subscriberClass);
    }

    public Subscriber setMethodSubscriber(String methodName, Class[] parameterTypes, String route, ThreadMode mode) {
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
        this.route = route;
        return this;
    }

    /** Calls the method on target (POST: on this thread) when target is of the class and the route matches. */
    public void deliver(Object target, String route, WDMessage message) throws ReflectiveOperationException {
        if (subscriberClass.isInstance(target) && route.equals(this.route)) {
            Object[] args = parameterTypes.length == 0 ? new Object[0] : new Object[]{message};
            subscriberClass.getMethod(methodName, parameterTypes).invoke(target, args);
        }
    }
}
