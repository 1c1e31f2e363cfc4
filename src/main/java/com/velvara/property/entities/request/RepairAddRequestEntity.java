/*
 * Gathers a new repair ticket as write-only fields. Each value goes in through its own setter, and
 * the class has no getters, so nothing in it reads the values back.
 */
package com.velvara.property.entities.request;

import java.util.List;

/** A new ticket: type, located address, phone, text, house, and the object keys of its clip, video and photos. */
public class RepairAddRequestEntity {

    private String rtype;
    private String rlocation;
    private String phone;
    private String rcontent;
    private String houseid;
    private String radioname;
    private String videoname;
    /**
     * Holds the caller's list itself, not a copy. It stays null when no photos were set.
     */
    private List<String> photos;

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public void setRlocation(String rlocation) {
        this.rlocation = rlocation;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRcontent(String rcontent) {
        this.rcontent = rcontent;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public void setRadioname(String radioname) {
        this.radioname = radioname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
