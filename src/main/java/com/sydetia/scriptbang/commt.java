package com.sydetia.scriptbang;

import java.util.Date;

/**
 * Firestore model of one document in the "commt" collection. Firestore writes it through its
 * getters and reads it back through the no-arg constructor, so the field names are the document's
 * keys ("text", "userId", "timestamp").
 */
public class commt {
    private String text;
    private String userId;
    private Date timestamp;

    // Needed by Firestore's toObject.
    public commt() {

    }

    public commt(String text, String userId, Date timestamp) {
        this.text = text;
        this.userId = userId;
        this.timestamp = timestamp;
    }

    public String getText() {
        return text;
    }

    public String getUserId() {
        return userId;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
