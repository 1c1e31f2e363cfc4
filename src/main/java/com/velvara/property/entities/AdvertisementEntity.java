package com.velvara.property.entities;

/** The community's launch advertisement: an image file and the page it links to. */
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
