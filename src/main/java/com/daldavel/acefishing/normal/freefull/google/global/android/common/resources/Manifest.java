/*
 * Exposes one permission name as a compile-time string constant, reachable as
 * Manifest.permission.C2D_MESSAGE.
 */
package com.daldavel.acefishing.normal.freefull.google.global.android.common.resources;

public  final class Manifest {
    public  static final class permission {
        /**
         * The name is prefixed with this application's own package path.
         */
        public static final java.lang.String C2D_MESSAGE="com.daldavel.acefishing.normal.freefull.google.global.android.common.permission.C2D_MESSAGE";
    }
}
