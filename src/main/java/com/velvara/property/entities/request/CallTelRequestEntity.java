package com.velvara.property.entities.request;

/** A call to a convenience service's phone. */
public class CallTelRequestEntity {
    private String rid;

    public CallTelRequestEntity(String rid) {
        this.rid = rid;
    }
}
