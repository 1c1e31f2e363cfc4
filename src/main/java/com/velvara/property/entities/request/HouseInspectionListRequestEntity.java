/*
 * The constructor sets house, cursor, direction and page size; type has no constructor argument
 * and stays null unless setType runs.
 */
package com.velvara.property.entities.request;

/** A page of inspection problems: ptarget "first", "refresh" or "load" from the rid pidt. */
public class HouseInspectionListRequestEntity {

    private String houseid;
    private String pidt;
    private String ptarget;
    private String size;
    private String type;

    public HouseInspectionListRequestEntity(String houseid, String pidt, String ptarget, String size) {
        this.houseid = houseid;
        this.pidt = pidt;
        this.ptarget = ptarget;
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * setPidt and setPtarget let one instance be reused for the next page by moving the cursor and
     * direction in place.
     */
    public void setPidt(String pidt) {
        this.pidt = pidt;
    }

    public void setPtarget(String ptarget) {
        this.ptarget = ptarget;
    }

    public String getPtarget() {
        return ptarget;
    }
}
