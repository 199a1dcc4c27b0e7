package com.minonix.aklpudding;

/**
 * Permission names declared by the application.
 */
public final class Manifest {

    /**
     * Permission name strings, matched against declarations elsewhere.
     */
    public static final class permission {
        public static final String WRITE_PUSHINFOPROVIDER = "baidu.push.permission.WRITE_PUSHINFOPROVIDER";
    }
}
