package com.velvara.property.entities;

/** An encyclopedia entry's HTML content. */
public class EncyclopediaDetailEntity {
    private String content;

    public String getContent() {
        return content;
    }
}
