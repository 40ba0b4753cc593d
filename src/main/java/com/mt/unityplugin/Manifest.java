/*
 * Exposes the C2D_MESSAGE permission name string as a constant here.
 */
package com.mt.unityplugin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mt.unityplugin.permission.C2D_MESSAGE";
    }
}
