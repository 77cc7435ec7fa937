package com.selvovia.android.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Utils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final Random random = new Random();

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openLink(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A random number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public static long addDays(int days, long timeMillis) {
        return timeMillis + days * DAY_MILLIS;
    }

    public static long addSeconds(String timestampMillis, int seconds) {
        return Long.parseLong(timestampMillis) + seconds * 1000L;
    }

    public static int daysSince(String timestampMillis) {
        return (int) ((System.currentTimeMillis() - Long.parseLong(timestampMillis)) / DAY_MILLIS);
    }

    public static String formatDate(String timestampMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(timestampMillis)));
    }

    public static String codeToAppName(String code) {
        switch (code) {
            case "w":
                return "WhatsApp";
            case "m":
                return "Messenger";
            case "v":
                return "Viber";
            case "al":
                return "Allo";
            case "imo":
                return "imo";
            default:
                return code;
        }
    }

    /**
     * The reminder's text in one of four wordings, naming the sender, the messenger and the days
     * since the last message.
     */
    public static String buildMessage(String name, String messengerType, String days, int variant) {
        switch (variant) {
            case 0:
                return name + " wrote to you on " + messengerType + " " + days + " days ago. Say hello again?";
            case 1:
                return "It has been " + days + " days since your last " + messengerType + " chat with " + name + ".";
            case 2:
                return "Don't leave " + name + " waiting: " + days + " days without a message on " + messengerType + ".";
            default:
                return name + " may miss you: your last " + messengerType + " message was " + days + " days ago.";
        }
    }

    public static String buildKey(String ownerId, String imageName) {
        return ownerId + "_" + imageName;
    }

    public static byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The device language's code, as the stories server expects it (e.g. "en").
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The device language's name in English (e.g. "English").
     */
    public static String getLanguageName() {
        return Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
    }
}
