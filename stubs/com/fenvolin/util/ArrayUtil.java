// Stand-in for the utils library's ArrayUtil (com.fenvolin.util).
package com.fenvolin.util;

public final class ArrayUtil {
    private ArrayUtil() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
