package com.galnelia.bizchat;

/**
 * Holds the permission constant
 */
public final class Manifest {
    /**
     * Nested so the constant reads as Manifest.permission.C2D_MESSAGE.
     */
    public static final class permission {
        /**
         * Permission to receive cloud-to-device messages
         */
        public static final String C2D_MESSAGE = "com.galnelia.bizchat.permission.C2D_MESSAGE";
    }
}
