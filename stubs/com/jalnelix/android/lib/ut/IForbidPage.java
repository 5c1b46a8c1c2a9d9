// Stand-in for the analytics library's marker (com.jalnelix.android.lib.ut): pages that are not tracked.
package com.jalnelix.android.lib.ut;

public interface IForbidPage {
}
