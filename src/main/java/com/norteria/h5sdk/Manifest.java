package com.norteria.h5sdk;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Generated permission constant; must match the manifest's declared permission string.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dyfw.cgnxz.permission.JPUSH_MESSAGE";
    }
}
