package com.velvara.property.entities.request;

/** A message on a convenience service. */
public class ConvenienceSendRequestEntity {
    private String rid;
    private String content;

    public ConvenienceSendRequestEntity(String rid, String content) {
        this.rid = rid;
        this.content = content;
    }
}
