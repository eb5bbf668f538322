package com.tencent.sonic.sdk;

/** Stand-in for Sonic's SonicSessionConfig (see SonicRuntime): no settings are used. */
public class SonicSessionConfig {
    private SonicSessionConfig() {
    }

    public static class Builder {
        public SonicSessionConfig build() {
            return new SonicSessionConfig();
        }
    }
}
