/*
 * Each level of the address, from area and buildingno to unit, is set through its own setter
 * within communityid; a level whose setter never runs stays null.
 */
package com.velvara.property.entities.request;

/** Asks for the areas, buildings or rooms of a community. */
public class PosBuildInfoRequest {

    private String area;
    private String buildingno;
    private String unit;
    private String communityid;

    public void setArea(String area) {
        this.area = area;
    }

    public void setBuildingno(String buildingno) {
        this.buildingno = buildingno;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCommunityid(String communityid) {
        this.communityid = communityid;
    }

    /**
     * Prints every field, null ones as the text null, so the whole request reads as one string.
     */
    @Override
    public String toString() {
        return "PosBuildInfoRequest{area=" + area + ", buildingno=" + buildingno
                + ", unit=" + unit + ", communityid=" + communityid + "}";
    }
}
