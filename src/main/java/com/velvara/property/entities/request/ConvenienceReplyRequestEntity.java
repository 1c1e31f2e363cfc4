package com.velvara.property.entities.request;

/** A reply to a convenience message (rid is the message's). */
public class ConvenienceReplyRequestEntity {
    private String rid;
    private String content;

    public ConvenienceReplyRequestEntity(String rid, String content) {
        this.rid = rid;
        this.content = content;
    }
}
