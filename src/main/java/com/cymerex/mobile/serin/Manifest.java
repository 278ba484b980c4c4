/*
 * Declares the string name of the app's C2D_MESSAGE permission as a constant.
 */
package com.cymerex.mobile.serin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cymerex.mobile.serin.permission.C2D_MESSAGE";
    }
}
