package com.velvara.property.entities;

/** One community event's detail: its title and content. */
public class ActDetailEntity {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
