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
    String loggerInfo = String.format("before:%s  after:%s", new Object[] { before, after });
    logger.d(loggerInfo);
  }

  public static void logError(String errorInfo)
  {
    logger.e(errorInfo);
  }
}
