package com.mirotor.koshk;

/**
 * Holds the name of this package's cloud-to-device messaging permission.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission required to use Cloud to Device
         * Messaging
         */
        public static final String C2D_MESSAGE="com.mirotor.koshk.permission.C2D_MESSAGE";
    }
}
