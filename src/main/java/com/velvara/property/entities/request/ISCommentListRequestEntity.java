package com.velvara.property.entities.request;

/** Asks for the comments on rid. */
public class ISCommentListRequestEntity {

    private String rid;

    public ISCommentListRequestEntity(String rid) {
        this.rid = rid;
    }
}
