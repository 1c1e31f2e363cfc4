package com.velvara.property.entities;

/** One notice: title and HTML content. */
public class CommunityNoticeDetailEntity {
    private String ntitle;
    private String ncontent;

    public String getNtitle() {
        return ntitle;
    }

    public String getNcontent() {
        return ncontent;
    }
}
