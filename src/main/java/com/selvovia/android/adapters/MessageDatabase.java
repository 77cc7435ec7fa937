package com.selvovia.android.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvovia.android.models.ConversationInfo;

import java.util.ArrayList;

/**
 * The captured messages and the replies sent, one row each, by sender and messenger tag. A sender
 * the reminder has told about is marked "notified" and comes last until every sender has had its
 * turn.
 */
public class MessageDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "messages.db";
    /**
     * Raising this version calls onUpgrade, which changes nothing.
     */
    private static final int DATABASE_VERSION = 1;

    public MessageDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // notified defaults to 0, so every new message puts its sender back among the
        // not-yet-notified senders.
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT NOT NULL, "
                + "message TEXT, tag TEXT, time INTEGER, unread INTEGER, chat_type TEXT, outgoing INTEGER, "
                + "notified INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertMessage(String sender, String message, String tag, int unread, String chatType, int outgoing) {
        ContentValues values = new ContentValues();
        values.put("sender", sender);
        values.put("message", message);
        values.put("tag", tag);
        // The time is taken here in milliseconds; callers cannot pass one.
        values.put("time", System.currentTimeMillis());
        values.put("unread", unread);
        values.put("chat_type", chatType);
        values.put("outgoing", outgoing);
        getWritableDatabase().insert("messages", null, values);
    }

    /**
     * The sender's messages, oldest first: message, time, unread.
     */
    public Cursor getMessagesBySender(String sender) {
        // id breaks ties between messages saved in the same millisecond.
        return getReadableDatabase().rawQuery(
                "SELECT message, time, unread FROM messages WHERE sender = ? ORDER BY time, id",
                new String[]{sender});
    }

    /**
     * One entry per sender with its last message, senders with a message not yet notified first,
     * then the most recent.
     */
    public ArrayList<ConversationInfo> getConversations() {
        ArrayList<ConversationInfo> conversations = new ArrayList<>();
        // The row with the highest id is each sender's last message. MIN(notified) is 0 as soon as
        // any of the sender's rows is unnotified, so those senders come first. For example, A (0)
        // sorts before B (1) whatever their times.
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT m.sender, m.tag, m.message, m.time FROM messages m "
                        + "WHERE m.id = (SELECT MAX(id) FROM messages WHERE sender = m.sender) "
                        + "ORDER BY (SELECT MIN(notified) FROM messages WHERE sender = m.sender), m.time DESC, m.id DESC",
                null);
        while (c.moveToNext()) {
            // The integer time column is read as text.
            conversations.add(new ConversationInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
        }
        c.close();
        return conversations;
    }

    public void markNotified(String sender) {
        ContentValues values = new ContentValues();
        values.put("notified", 1);
        // Marks every row of the sender, so the sender stays with the notified ones until a new
        // message or a reset.
        getWritableDatabase().update("messages", values, "sender = ?", new String[]{sender});
    }

    /**
     * Once every sender has been notified, starts a new round in which this sender comes last.
     */
    public void resetSender(String sender) {
        SQLiteDatabase db = getWritableDatabase();
        // Only senders the reminder can name (with a letter, as MyAlarmReceiver picks) hold a round open.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM messages WHERE notified = 0 AND sender GLOB '*[A-Za-z]*'", null);
        c.moveToFirst();
        // COUNT(*) always returns one row, so moveToFirst always finds it.
        boolean allNotified = c.getInt(0) == 0;
        c.close();
        if (allNotified) {
            ContentValues values = new ContentValues();
            values.put("notified", 0);
            // Every other sender goes back to 0. This sender stays at 1 and so comes last in the
            // new round.
            db.update("messages", values, "sender <> ?", new String[]{sender});
        }
    }

    public void deleteChat(String sender) {
        // Removes the sender's stored replies too, as they are kept under the same sender.
        getWritableDatabase().delete("messages", "sender = ?", new String[]{sender});
    }
}
