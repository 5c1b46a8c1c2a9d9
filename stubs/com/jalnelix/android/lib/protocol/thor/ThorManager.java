// Stand-in for the maker's network API library (com.jalnelix.android.lib.protocol.thor): getService
// answers a proxy of the api interface; each call goes by its @ThorApi name to ThorStandInServer, and
// the JSON answer reaches the callback as the callback's own type (fastjson), on the main thread.
package com.jalnelix.android.lib.protocol.thor;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Map;

public class ThorManager {
    private static final ThorManager INSTANCE = new ThorManager();

    private final ThorStandInServer server = new ThorStandInServer();

    public static ThorManager getInstance() {
        return INSTANCE;
    }

    public <T> T getService(final Class<T> api) {
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(method.getName())) {
                        return proxy == args[0];
                    }
                    return "hashCode".equals(method.getName()) ? (Object) System.identityHashCode(proxy) : api.getName();
                }
                call(method, args == null ? new Object[0] : args);
                return null;
            }
        }));
    }

    @SuppressWarnings("unchecked")
    private void call(Method method, Object[] args) {
        Map<String, Object> params = null;
        ThorCallback<Object> callback = null;
        for (Object arg : args) {
            if (arg instanceof Map) {
                params = (Map<String, Object>) arg;
            } else if (arg instanceof ThorCallback) {
                callback = (ThorCallback<Object>) arg;
            }
        }
        Object data = null;
        ThorException error = null;
        try {
            ThorApi thorApi = method.getAnnotation(ThorApi.class);
            if (thorApi == null) {
                throw new ThorException(method.getName() + " is not a Thor api");
            }
            String json = server.handle(thorApi.name(), params);
            if (callback != null) {
                try {
                    data = JSON.parseObject(json, answerType(callback, method));
                } catch (RuntimeException e) {
                    throw new ThorException("answer of " + thorApi.name() + " does not fit: " + e.getMessage());
                }
            }
        } catch (ThorException e) {
            error = e;
        }
        if (callback == null) {
            return;
        }
        final ThorCallback<Object> target = callback;
        final Object answer = data;
        final ThorException failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    target.onFailure(failure);
                } else {
                    target.onSuccess(new ThorStatus(), answer);
                }
            }
        });
    }

    /** T of the callback's class (e.g. the anonymous ThorCallback<X>), else of the method's parameter. */
    private static Type answerType(ThorCallback<?> callback, Method method) {
        for (Class<?> c = callback.getClass(); c != ThorCallback.class; c = c.getSuperclass()) {
            Type answer = typeArgument(c.getGenericSuperclass());
            if (answer != null) {
                return answer;
            }
        }
        for (Type parameter : method.getGenericParameterTypes()) {
            Type answer = typeArgument(parameter);
            if (answer != null) {
                return answer;
            }
        }
        return Object.class;
    }

    private static Type typeArgument(Type type) {
        if (type instanceof ParameterizedType
                && ThorCallback.class.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType())) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            return argument instanceof TypeVariable ? null : argument;
        }
        return null;
    }
}
