package com.velvara.property.entities.request;

/** Asks for one house inspector report. */
public class HouseInspectorRequest {
    private String rid;

    public HouseInspectorRequest(String rid) {
        this.rid = rid;
    }
}
