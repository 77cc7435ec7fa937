package com.selvovia.android.utils;

/**
 * The title of the reminder notification.
 */
public class Tagline {
    public static String title = "Don't forget your chats";
}
