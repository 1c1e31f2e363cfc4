package com.velvara.property.entities.request;

/** Binds a community by house validation code. */
public class CommunityCodeBoundRequestEntity {

    private String housevcode;

    public void setHousevcode(String housevcode) {
        this.housevcode = housevcode;
    }
}
