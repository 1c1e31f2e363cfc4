package com.velvara.property.entities.request;

/** A comment on a second-hand goods item; commentid names the comment a reply answers (null for a plain comment). */
public class SecondHandAddCommentRequest {
    private String rid;
    private String content;
    private String commentid;

    public SecondHandAddCommentRequest(String rid, String content, String commentid) {
        this.rid = rid;
        this.content = content;
        this.commentid = commentid;
    }
}
