package com.velvara.property.entities.request;

/** One page of a list: pidt "-1" asks for the first page, size is the page length. */
public class BaseListRequestEntity {

    private String pidt;
    private String size;

    public BaseListRequestEntity(String pidt, String size) {
        this.pidt = pidt;
        this.size = size;
    }
}
