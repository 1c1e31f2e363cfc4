package com.velvara.property.entities;

/** The newest version the server offers: its code, whether the update is forced, its notes and download link. */
public class VersionEntity {

    private String sversion;
    private String force;
    private String log;
    private String url;

    public String getSversion() {
        return sversion;
    }

    public String getForce() {
        return force;
    }

    public String getLog() {
        return log;
    }

    public String getUrl() {
        return url;
    }
}
