package com.velvara.property.entities.request;

/** Changes one profile field: type names it (headphoto, nickname, sex, idcard), value is the new value. */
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
