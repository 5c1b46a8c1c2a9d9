// Stand-in for the host app's Application (com.fenvolin.compat): a BaseApplication, so it tracks the top activity.
package com.fenvolin.compat;

public class KDApplication extends BaseApplication {
}
