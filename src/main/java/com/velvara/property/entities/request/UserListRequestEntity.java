package com.velvara.property.entities.request;

/** Asks for the circle topics of a user. */
public class UserListRequestEntity {

    private String userid;

    public UserListRequestEntity(String userid) {
        this.userid = userid;
    }
}
