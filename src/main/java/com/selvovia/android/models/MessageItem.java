package com.selvovia.android.models;

/**
 * One message of a conversation: its text, its time in milliseconds and its unread flag.
 */
public class MessageItem {
    private String message;
    private String timestamp;
    private int unreadCount;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
