package com.tordeto.kidsintelligent.db.entity;

/**
 * One chat message (msgId) the user (userId) has read.
 */
public class ChatMessageEntity {
    private long userId;
    private long msgId;

    public ChatMessageEntity(long userId, long msgId) {
        this.userId = userId;
        this.msgId = msgId;
    }

    public long getUserId() {
        return userId;
    }

    public long getMsgId() {
        return msgId;
    }
}
