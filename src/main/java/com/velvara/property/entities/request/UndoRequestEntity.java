package com.velvara.property.entities.request;

/** Revokes a member from a house: type "0" the user themself, "1" another member with a reason. */
public class UndoRequestEntity {

    private String content;
    private String houseid;
    private String type;
    private String userid;

    public void setContent(String content) {
        this.content = content;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
