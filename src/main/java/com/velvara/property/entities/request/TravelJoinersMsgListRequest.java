package com.velvara.property.entities.request;

/** A sign-up for a tour (TravelApi.getTravelJoiners): the tour and how many adults and children go. */
public class TravelJoinersMsgListRequest {
    private String tourid;
    private String adultnum;
    private String childnum;

    public void setTourid(String tourid) {
        this.tourid = tourid;
    }

    public void setAdultnum(String adultnum) {
        this.adultnum = adultnum;
    }

    public void setChildnum(String childnum) {
        this.childnum = childnum;
    }
}
