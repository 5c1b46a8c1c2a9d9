// Stand-in for the maker's network API library (com.jalnelix.android.lib.protocol.thor): why a call failed.
package com.jalnelix.android.lib.protocol.thor;

public class ThorException extends Exception {
    public ThorException(String description) {
        super(description);
    }

    public String getDescription() {
        return getMessage();
    }
}
