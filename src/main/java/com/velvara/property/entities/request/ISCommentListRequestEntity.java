package com.velvara.property.entities.request;

/** The comments of the item with this rid. */
public class ISCommentListRequestEntity {

    private String rid;

    public ISCommentListRequestEntity(String rid) {
        this.rid = rid;
    }
}
