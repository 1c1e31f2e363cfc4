package com.velvara.property.entities;

/** Whether the community has notices newer than the time asked about: "Y" or "N". */
public class IsNewNoticEntity {

    private String isnew;

    public String getIsnew() {
        return isnew;
    }
}
