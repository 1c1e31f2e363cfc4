package com.velvara.property.entities.request;

/** Asks for data of one community. */
public class CommunityIdRequestEntity {

    private String communityid;

    public void setCommunityid(String communityid) {
        this.communityid = communityid;
    }
}
