package com.velvara.property.entities.request;

/** A comment on topic rid, in reply to ruserid ("-1": to the topic). */
public class PostMessageRequestEntity {

    private String rid;
    private String content;
    private String ruserid;

    public PostMessageRequestEntity(String rid, String content, String ruserid) {
        this.rid = rid;
        this.content = content;
        this.ruserid = ruserid;
    }
}
