/*
 * Filled one field at a time through setters before sending; any field whose setter never runs
 * stays null.
 */
package com.velvara.property.entities.request;

import java.util.List;

/** A new inspection problem with the OSS keys of its photos. */
public class HouseInspectionSubmitRequestEntity {

    private String content;
    private String phone;
    private String estateid;
    private String locationid;
    private String type;
    private List<String> photos;

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEstateid(String estateid) {
        this.estateid = estateid;
    }

    public void setLocationid(String locationid) {
        this.locationid = locationid;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the caller's list itself, not a copy, so photo keys added to or removed from that
     * list later still change this request.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
