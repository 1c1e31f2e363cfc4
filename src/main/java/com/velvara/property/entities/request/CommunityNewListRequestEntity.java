package com.velvara.property.entities.request;

/** A page of the community's news of a type (empty: all): cursor rid, first/refresh/load, page size. */
public class CommunityNewListRequestEntity {
    private String pitype;
    private String pidt;
    private String ptarget;
    private String pnum;
    private String communityid;

    public CommunityNewListRequestEntity(String pitype, String pidt, String ptarget, String pnum, String communityid) {
        this.pitype = pitype;
        this.pidt = pidt;
        this.ptarget = ptarget;
        this.pnum = pnum;
        this.communityid = communityid;
    }

    public String getPtarget() {
        return ptarget;
    }
}
