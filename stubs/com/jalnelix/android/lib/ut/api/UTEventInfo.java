// Stand-in for the analytics library's custom event (com.jalnelix.android.lib.ut.api).
package com.jalnelix.android.lib.ut.api;

public class UTEventInfo {
    public final int eventId;
    public final String arg1;
    public final String arg2;

    private UTEventInfo(Builder builder) {
        this.eventId = builder.eventId;
        this.arg1 = builder.arg1;
        this.arg2 = builder.arg2;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int eventId;
        private String arg1;
        private String arg2;

        public Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setArg1(String arg1) {
            this.arg1 = arg1;
            return this;
        }

        public Builder setArg2(String arg2) {
            this.arg2 = arg2;
            return this;
        }

        public UTEventInfo build() {
            return new UTEventInfo(this);
        }
    }
}
