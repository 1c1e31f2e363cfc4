package com.velvara.property.entities.request;

/** The second-hand goods whose title contains the keyword. */
public class SecondHandSearchRequest {
    private String keyword;

    public SecondHandSearchRequest(String keyword) {
        this.keyword = keyword;
    }
}
