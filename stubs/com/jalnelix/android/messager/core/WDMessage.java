// Stand-in for the maker's message bus (com.jalnelix.android.messager.core): what a subscriber receives.
package com.jalnelix.android.messager.core;

public class WDMessage {
    private final Object value;

    public WDMessage(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
