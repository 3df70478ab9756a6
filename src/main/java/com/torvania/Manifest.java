/*
 * Holds the package's custom cloud-message permission name as a constant.
 */
package com.torvania;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.torvania.permission.C2D_MESSAGE";
    }
}
