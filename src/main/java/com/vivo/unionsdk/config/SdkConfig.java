/*
 * Singleton, created when the class loads, whose isNetworkEnabled always answers true.
 */
package com.vivo.unionsdk.config;

public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();

    public static SdkConfig getInstance() {
        return instance;
    }

    public boolean isNetworkEnabled() {
        return true;
    }
}
