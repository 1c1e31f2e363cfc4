/*
 * Holds one circle topic as strings plus a photo list. It has getters only, so every value is
 * filled from outside the class.
 */
package com.velvara.property.entities;

import java.util.List;

/** A topic of the neighbourhood circle: its writer, time, text, photos and praise count. */
public class CircleDetailEntity {

    private String rid;
    private String userid;
    private String nickname;
    private String headphoto;
    private String time;
    private String content;
    /**
     * Null unless filled, so check it before iterating.
     */
    private List<String> photos;
    /**
     * The praise count is a String, so callers must parse it before doing any arithmetic.
     */
    private String praisenum;

    public String getRid() {
        return rid;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public String getPraisenum() {
        return praisenum;
    }
}
