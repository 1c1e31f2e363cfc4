package com.velvara.property.entities;

/** A plain result message. */
public class ResultEntity {

    private String result;

    public String getResult() {
        return result;
    }
}
