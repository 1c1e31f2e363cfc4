package com.velvara.property.entities.request;

/** Asks for one news item (or encyclopedia entry) by rid. */
public class CommunityNewDetailRequestEntity {
    private String rid;

    public CommunityNewDetailRequestEntity(String rid) {
        this.rid = rid;
    }
}
