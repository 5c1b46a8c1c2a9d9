// Stand-in for the maker's network API library (com.jalnelix.android.lib.protocol.thor): names the
// remote api a service method calls; ThorManager routes the call by name().
package com.jalnelix.android.lib.protocol.thor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ThorApi {
    String scope();

    String name();

    String version();
}
