/*
 * Exposes one custom permission name as a static string constant.
 */
package com.ixberix.tiku.zcsws;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ixberix.tiku.zcsws.permission.JPUSH_MESSAGE";
    }
}
