package com.velvara.property.entities.request;

/** Asks for event rid's detail. */
public class ActDetailRequestEntity {

    private String rid;

    public ActDetailRequestEntity(String rid) {
        this.rid = rid;
    }
}
