package com.selvovia.android.model;

import com.selvovia.android.utils.Utils;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A cached image: its key (owner and image name), its PNG bytes and when they were stored.
 */
public class EncryptedMessage extends RealmObject {
    private String id;
    private byte[] payload;
    private Date timestamp;

    public EncryptedMessage(String ownerId, String imageName, byte[] payload) {
        this.id = Utils.buildKey(ownerId, imageName);
        setPayload(payload);
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * Every payload change also refreshes the timestamp, so it tracks the last write, not the
     * creation.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
        this.timestamp = new Date();
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
