package com.velvara.property.entities.request;

/** A comment on a tour, or with commentid a reply to one of its comments (TravelApi). */
public class TravelCommRequestEntity {
    private String tourid;
    private String content;
    private String commentid;

    public void setTourid(String tourid) {
        this.tourid = tourid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }
}
