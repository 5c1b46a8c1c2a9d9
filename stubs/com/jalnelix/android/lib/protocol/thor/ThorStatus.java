// Stand-in for the maker's network API library (com.jalnelix.android.lib.protocol.thor): the status of
// an answered call (callers only pass it along).
package com.jalnelix.android.lib.protocol.thor;

public class ThorStatus {
}
