/*
 * Lazily created single shared User whose public userType can be changed by any caller.
 * getInstance is synchronized, so concurrent first calls make only one instance.
 */
package com.bravezo.miaomiaoquan.model;

/**
 * The app's current user.
 */
public class User {
    private static User instance;
    public int userType;

    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }
}
