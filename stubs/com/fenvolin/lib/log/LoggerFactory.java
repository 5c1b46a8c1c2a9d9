// Stand-in for the logging library's LoggerFactory (com.fenvolin.lib.log).
package com.fenvolin.lib.log;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
