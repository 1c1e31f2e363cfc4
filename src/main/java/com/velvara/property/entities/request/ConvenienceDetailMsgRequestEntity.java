package com.velvara.property.entities.request;

/** The messages of one convenience service. */
public class ConvenienceDetailMsgRequestEntity {
    private String rid;

    public ConvenienceDetailMsgRequestEntity(String rid) {
        this.rid = rid;
    }
}
