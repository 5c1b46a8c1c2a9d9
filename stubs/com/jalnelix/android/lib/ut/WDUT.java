// Stand-in for the analytics library (com.jalnelix.android.lib.ut): events are logged and kept in
// EVENTS (in memory); the client id is made once and kept in the preferences "wdut" under "cuid".
package com.jalnelix.android.lib.ut;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenvolin.Globals;
import com.jalnelix.android.lib.ut.api.UTEventInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class WDUT {
    /** Every event recorded since start, oldest first. */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    private WDUT() {
    }

    public static void trackClickEvent(String name) {
        record("click", name, null);
    }

    public static void trackClickEvent(String name, Map<String, ?> args) {
        record("click", name, args);
    }

    public static void commitClickEvent(String name, Map<String, ?> args) {
        record("commit", name, args);
    }

    public static void trackEvent(UTEventInfo info) {
        Map<String, Object> args = new HashMap<>();
        args.put("arg1", info.arg1);
        args.put("arg2", info.arg2);
        record("event", String.valueOf(info.eventId), args);
    }

    /** The client id of this installation. */
    public static synchronized String getCUIDSync() {
        SharedPreferences prefs = Globals.getApplication().getSharedPreferences("wdut", Context.MODE_PRIVATE);
        String cuid = prefs.getString("cuid", null);
        if (cuid == null) {
            cuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cuid", cuid).apply();
        }
        return cuid;
    }

    private static void record(String kind, String name, Map<String, ?> args) {
        Event event = new Event(kind, name, args == null ? new HashMap<String, Object>() : new HashMap<String, Object>(args));
        EVENTS.add(event);
        Log.d("WDUT", kind + " " + name + " " + event.args);
    }

    public static final class Event {
        /** "click", "commit" or "event". */
        public final String kind;
        public final String name;
        public final Map<String, Object> args;

        Event(String kind, String name, Map<String, Object> args) {
            this.kind = kind;
            this.name = name;
            this.args = args;
        }
    }
}
