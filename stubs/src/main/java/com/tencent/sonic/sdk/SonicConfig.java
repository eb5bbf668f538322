package com.tencent.sonic.sdk;

/** Stand-in for Sonic's SonicConfig (see SonicRuntime): no settings are used. */
public class SonicConfig {
    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
