package com.velvara.property.entities.request;

/** One page of an event's sign-ups or comments: event rid, cursor pidt, ptarget first/refresh/load, page size pnum. */
public class ActPageRequestEntity {

    private String rid;
    private String pidt;
    private String ptarget;
    private String pnum;

    public ActPageRequestEntity(String rid, String pidt, String ptarget, String pnum) {
        this.rid = rid;
        this.pidt = pidt;
        this.ptarget = ptarget;
        this.pnum = pnum;
    }

    public String getPtarget() {
        return ptarget;
    }
}
