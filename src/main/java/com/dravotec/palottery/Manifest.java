package com.dravotec.palottery;

/*
 * Declares the C2D_MESSAGE permission name referred to by the shell code.
 */

public final class Manifest {
    public static final class permission {
        /**
         * Application package name plus the C2D_MESSAGE suffix. It must match the permission
         * declared by that package.
         */
        public static final String C2D_MESSAGE = "com.dravotec.palottery" + ".permission.C2D_MESSAGE";
    }
}
