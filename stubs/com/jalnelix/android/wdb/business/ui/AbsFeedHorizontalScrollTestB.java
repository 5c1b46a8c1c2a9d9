// Stand-in for the host app's AbsFeedHorizontalScrollTestB (com.jalnelix.android.wdb.business.ui):
// only its class name is used (as a log tag).
package com.jalnelix.android.wdb.business.ui;

public class AbsFeedHorizontalScrollTestB {
}
