// Stand-in for the host app's NullMap (com.jalnelix.android.wdb.business.tool): a map for report
// parameters that drops null keys and keeps null values as "".
package com.jalnelix.android.wdb.business.tool;

import java.util.HashMap;

public class NullMap extends HashMap<String, Object> {
    @Override
    public Object put(String key, Object value) {
        if (key == null) {
            return null;
        }
        return super.put(key, value == null ? "" : value);
    }
}
