// Stand-in for Tingyun APM (com.networkbench.agent.impl): the real agent instruments the app and reports to its
// service. Nothing is measured or sent, so these are no-ops.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    public static NBSAppAgent setLicenseKey(String key) {
        return new NBSAppAgent();
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    public void start(Context context) {
    }

    public static void setUserIdentifier(String userId) {
    }
}
