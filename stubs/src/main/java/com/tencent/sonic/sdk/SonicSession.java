package com.tencent.sonic.sdk;

/** Stand-in for Sonic's SonicSession (see SonicRuntime): when the client is ready it loads the url. */
public class SonicSession {
    private final String url;
    private SonicSessionClient client;

    SonicSession(String url) {
        this.url = url;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (this.client != null) {
            return false;
        }
        this.client = client;
        client.session = this;
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    boolean onClientReady() {
        if (client == null) {
            return false;
        }
        client.loadUrl(url, null);
        return true;
    }

    public void destroy() {
        if (client != null) {
            client.session = null;
            client = null;
        }
    }
}
