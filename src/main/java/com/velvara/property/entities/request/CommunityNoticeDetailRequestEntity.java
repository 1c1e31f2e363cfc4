package com.velvara.property.entities.request;

/** Asks for one notice by rid. */
public class CommunityNoticeDetailRequestEntity {
    private String rid;

    public CommunityNoticeDetailRequestEntity(String rid) {
        this.rid = rid;
    }
}
