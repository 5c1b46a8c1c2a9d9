// Stand-in for the buyer app's LogUtil (com.fenvolin.weidian.buyer.util).
package com.fenvolin.weidian.buyer.util;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

public final class LogUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger("wdbuyer");

    private LogUtil() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
