package com.velvara.property.entities;

/** The advertisement of a community: its image file and link. */
public class AdvertisementEntity {

    private String filename;
    private String url;

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return url;
    }
}
