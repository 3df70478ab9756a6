package com.torvania;

/**
 * One line of a conversation; isMe is true for the messages this user sent.
 */
public class ChatMessage {

    private long id;
    private boolean isMe;
    private String message;
    private String date;

    public void setId(long id) {
        this.id = id;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean isMe) {
        this.isMe = isMe;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
