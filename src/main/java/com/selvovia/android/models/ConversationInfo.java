package com.selvovia.android.models;

/**
 * One conversation of the list: the sender, the messenger's tag, and the last message with its
 * time in milliseconds.
 */
public class ConversationInfo {
    private final String sender;
    private final String tag;
    private final String lastMessage;
    /**
     * Epoch milliseconds as text, as read from the database's time column.
     */
    private final String lastTime;

    /**
     * The argument order (sender, tag, message, time) matches the columns selected by
     * MessageDatabase.getConversations.
     */
    public ConversationInfo(String sender, String tag, String lastMessage, String lastTime) {
        this.sender = sender;
        this.tag = tag;
        this.lastMessage = lastMessage;
        this.lastTime = lastTime;
    }

    public String getSender() {
        return sender;
    }

    public String getTag() {
        return tag;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getLastTime() {
        return lastTime;
    }
}
