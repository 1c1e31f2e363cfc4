package com.velvara.property.entities.request;

/** The convenience services of one type. */
public class ConvenienceMainRequestEntity {
    private String typeid;

    public ConvenienceMainRequestEntity(String typeid) {
        this.typeid = typeid;
    }
}
