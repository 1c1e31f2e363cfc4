/*
 * Holds one ticket as plain strings plus a list of photo keys; there are no setters, so the class
 * only reads them.
 */
package com.velvara.property.entities;

import java.util.List;

/** 报修工单: type (repair/complaint/advice), content, time, state text and the photos' object keys. */
public class RepairEntity {

    private String rid;
    private String rtype;
    private String rcontent;
    private String time;
    private String state;
    /**
     * No initializer, so this is null rather than empty unless set; check before iterating.
     */
    private List<String> photos;

    public String getRid() {
        return rid;
    }

    public String getRtype() {
        return rtype;
    }

    public String getRcontent() {
        return rcontent;
    }

    public String getTime() {
        return time;
    }

    public String getState() {
        return state;
    }

    public List<String> getPhotos() {
        return photos;
    }
}
