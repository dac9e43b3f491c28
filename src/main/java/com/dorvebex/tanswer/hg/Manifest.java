/*
 * Declares custom permission name strings for push messages and broadcasts under this package.
 */
package com.dorvebex.tanswer.hg;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dorvebex.tanswer.hg.permission.JPUSH_MESSAGE";
        public static final String BROADCAST="com.dorvebex.tanswer.hg.permission.BROADCAST";
    }
}
