// Stand-in for the maker's message bus (com.jalnelix.android.messager_annotation): marks a subscriber
// method and its route; the package's MessagerBundleSubscriberCenter lists it for the bus.
package com.jalnelix.android.messager_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface WDSubscribe {
    String route();
}
