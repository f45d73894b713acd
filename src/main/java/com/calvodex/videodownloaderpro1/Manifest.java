/*
 * Holds the package's C2D_MESSAGE permission name as a string constant that other code can
 * reference.
 */
package com.calvodex.videodownloaderpro1;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.calvodex.videodownloaderpro1.permission.C2D_MESSAGE";
    }
}
