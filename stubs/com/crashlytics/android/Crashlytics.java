package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the crash-reporting SDK's crash kit (not served): it keeps the user id, name and
 * e-mail that reports would carry, and sends nothing.
 */
public class Crashlytics extends Kit {
    static String userId;
    static String userName;
    static String userEmail;

    public static void setUserIdentifier(String id) {
        userId = id;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }
}
