package com.velvara.property.entities.request;

/** Sets one profile field: type headphoto, nickname, sex or idcard. */
public class EditUserInfoRequestEntity {

    private String type;
    private String value;

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
