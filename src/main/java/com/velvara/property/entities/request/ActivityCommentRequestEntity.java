package com.velvara.property.entities.request;

/** The user's comment content on event rid. */
public class ActivityCommentRequestEntity {

    private String rid;
    private String content;

    public ActivityCommentRequestEntity(String rid, String content) {
        this.rid = rid;
        this.content = content;
    }
}
