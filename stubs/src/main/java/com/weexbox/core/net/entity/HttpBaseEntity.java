// Stand-in for the maker's weexbox library (com.weexbox.core): base of the app's reply entities.
package com.weexbox.core.net.entity;

public class HttpBaseEntity {
}
