/*
 * Subclasses FileProvider without overriding anything, so it behaves exactly like FileProvider.
 */
package com.jalnelix.android.wdb.share.util;

import androidx.core.content.FileProvider;

public class ShareProvider extends FileProvider {
}
