/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package com.bravezo.miaomiaoquan;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.bravezo.miaomiaoquan.permission.JPUSH_MESSAGE";
    }
}
