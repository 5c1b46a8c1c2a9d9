/*
 * Maps null to "" and replaces each character other than letters, digits, '.', '_' and '-' with
 * '_'; for example, "a/b c" becomes "a_b_c".
 */
package com.jalnelix.android.wdb.share.util;

public class ArrayWrapper {

    /**
     * 把 id 转成可用于文件名的形式
     */
    public static String encodeString(String id) {
        if (id == null) {
            return "";
        }
        return id.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
