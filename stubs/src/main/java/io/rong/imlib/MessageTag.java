// Stand-in for RongCloud IM SDK (io.rong): the real SDK needs its cloud service and native
// libraries. Object name and storage flags of a message type, read by the in-memory cloud.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    /** Stored in the receiver's history. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread. */
    int ISCOUNTED = 3;
    /** Delivered only to a connected receiver, never stored. */
    int STATUS = 16;

    String value();

    int flag() default ISCOUNTED;
}
