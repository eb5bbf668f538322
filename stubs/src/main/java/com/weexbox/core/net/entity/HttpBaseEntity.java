// Stand-in for the maker's weexbox library (com.weexbox.core): base of the app's reply entities,
// which the app also hands between screens as serializable intent extras.
package com.weexbox.core.net.entity;

import java.io.Serializable;

public class HttpBaseEntity implements Serializable {
}
