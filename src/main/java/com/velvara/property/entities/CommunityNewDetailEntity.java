package com.velvara.property.entities;

/** One news item: title and HTML content. */
public class CommunityNewDetailEntity {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
