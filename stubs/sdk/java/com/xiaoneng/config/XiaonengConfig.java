// Stand-in for the Xiaoneng chat wrapper's com.xiaoneng.config.XiaonengConfig (built on the
// Xiaoneng SDK, which no registry serves): who is signed in to the chat and which page the chat is
// opened from. Nothing is sent anywhere.
package com.xiaoneng.config;

public class XiaonengConfig {

    /** The page a chat is opened from, shown with the chat. */
    public static String sourcePage;

    static String userId;
    static String userName;

    public static void login(String id, String name) {
        userId = id;
        userName = name;
    }

    public static void logout() {
        userId = null;
        userName = null;
    }

    /** The signed-in user's name, or null. */
    public static String getUserName() {
        return userName;
    }
}
