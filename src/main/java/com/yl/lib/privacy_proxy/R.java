package com.yl.lib.privacy_proxy;

public final class R {
    private R() {}


    public static final class id {

        public static final int container = 0x4705000b;

        public static final int content = 0x4705000c;

        public static final int icon = 0x47050019;

        public static final int title = 0x47050052;

        private id() {}
    }
}
