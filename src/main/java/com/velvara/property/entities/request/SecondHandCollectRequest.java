package com.velvara.property.entities.request;

/** Collects or uncollects one second-hand goods item. */
public class SecondHandCollectRequest {
    private String rid;

    public SecondHandCollectRequest(String rid) {
        this.rid = rid;
    }
}
