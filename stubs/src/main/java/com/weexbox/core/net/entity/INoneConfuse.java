// Stand-in for the maker's weexbox library (com.weexbox.core): marker for classes kept unobfuscated.
package com.weexbox.core.net.entity;

public interface INoneConfuse {
}
