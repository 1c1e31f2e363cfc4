/*
 * Holds one circle comment as strings plus a photo list, read only through getters, with no
 * setters or constructors.
 */
package com.velvara.property.entities;

import java.util.List;

/** A comment in the circle: the sender (s*), the user replied to (r*), the text and its photos. */
public class CircleCommentEntity {

    private String rid;
    private String suserid;
    private String snickname;
    private String sheadphoto;
    private String stime;
    private String sconent;
    private String ruserid;
    private String rnickname;
    /**
     * May be null or empty, because the class never creates the list, so check it before
     * iterating.
     */
    private List<String> photos;

    public String getRid() {
        return rid;
    }

    public String getSuserid() {
        return suserid;
    }

    public String getSnickname() {
        return snickname;
    }

    public String getSheadphoto() {
        return sheadphoto;
    }

    public String getStime() {
        return stime;
    }

    /**
     * The getter keeps the field's spelling sconent, and callers must use that name.
     */
    public String getSconent() {
        return sconent;
    }

    public String getRuserid() {
        return ruserid;
    }

    public String getRnickname() {
        return rnickname;
    }

    public List<String> getPhotos() {
        return photos;
    }
}
