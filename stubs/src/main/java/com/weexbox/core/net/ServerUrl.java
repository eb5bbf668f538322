// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls.
// Points requests at a local server: with the system property iquest.server (e.g.
// http://127.0.0.1:8080) set, a url keeps its path and query but goes to that origin.
package com.weexbox.core.net;

public final class ServerUrl {
    public static String rewrite(String url) {
        String server = System.getProperty("iquest.server");
        int host = url.indexOf("://");
        if (server == null || server.isEmpty() || host < 0) {
            return url;
        }
        int path = url.indexOf('/', host + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }
}
