package com.velvara.property.entities.request;

/** One page of a staff member's comments: cursor pidt, page size pnum, ptarget first/load. */
public class EstateCommentsListRequestEntity {

    private String pidt;
    private String pnum;
    private String ptarget;
    private String staffid;

    public void setPidt(String pidt) {
        this.pidt = pidt;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }

    public void setPtarget(String ptarget) {
        this.ptarget = ptarget;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }
}
