package com.velvara.property.entities.request;

/** A rating of a ticket: its rid, the score and the comment. */
public class BaseSendCommentRequestEntity {

    private String rid;
    private String score;
    private String content;

    public BaseSendCommentRequestEntity(String rid, String score, String content) {
        this.rid = rid;
        this.score = score;
        this.content = content;
    }
}
