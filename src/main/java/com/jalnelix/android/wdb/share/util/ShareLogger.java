/*
 * Static wrappers that send share-module messages to a logger named "wdbshare": debug level for
 * info and change records, error level for failures.
 */
package com.jalnelix.android.wdb.share.util;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

public class ShareLogger
{
  private static Logger logger = LoggerFactory.getLogger("wdbshare");

  public static void logDebug(String info)
  {
    logger.d(info);
  }

  public static void logChange(String before, String after)
  {
    // Example: ("a", "b") logs "before:a  after:b".
    logger.d(String.format("before:%s  after:%s", before, after));
  }

  public static void logError(String errorInfo)
  {
    logger.e(errorInfo);
  }
}
