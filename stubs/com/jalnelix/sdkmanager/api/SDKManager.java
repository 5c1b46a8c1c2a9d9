// Stand-in for the host's SDK manager (com.jalnelix.sdkmanager.api): the host has already called
// Share$Init.initSDK, so checkInit has nothing left to start.
package com.jalnelix.sdkmanager.api;

public final class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();

    private SDKManager() {
    }

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public void checkInit(String sdkName) {
    }
}
