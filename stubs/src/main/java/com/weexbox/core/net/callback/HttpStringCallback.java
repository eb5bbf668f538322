// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// onSuccess gets the reply's data as text.
package com.weexbox.core.net.callback;

public abstract class HttpStringCallback extends HttpCallback<String> {
}
