package com.velvara.property.entities.request;

/** A page of the community's encyclopedia: cursor rid, first/refresh/load, page size. */
public class EncyclopediaListRequestEnity {
    private String communityid;
    private String time;
    private String ptarget;
    private String limit;

    public EncyclopediaListRequestEnity(String communityid, String time, String ptarget, String limit) {
        this.communityid = communityid;
        this.time = time;
        this.ptarget = ptarget;
        this.limit = limit;
    }

    public String getPtarget() {
        return ptarget;
    }
}
