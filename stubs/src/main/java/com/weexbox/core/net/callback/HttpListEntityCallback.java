// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// like HttpEntityCallback; the type argument may be a List type.
package com.weexbox.core.net.callback;

public abstract class HttpListEntityCallback<T> extends HttpEntityCallback<T> {
}
