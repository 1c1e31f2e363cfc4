/*
 * Holds one repair history entry as strings and implements Serializable, so instances can be
 * written with Java serialization, for example as an Android Intent or Bundle extra. The accessors
 * only store and return values.
 */
package com.velvara.property.api.repair;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and instances serialized before the change can no longer
 * be read back.
 */
public class RepairHistoryModel implements Serializable{

    private String ContactPhone;
    private String QuesDesc;
    private String RSDate;
    private String WOID;
    private String WONo;
    private String WONoBasicName;
    private String woPosition;
    private String WorkOrdState;
    /**
     * Path and site are separate plain strings; nothing in this class joins or checks them.
     */
    private String Path;
    private String site;
    /**
     * hasServiceValuation is a String, not a boolean, so whatever text was set is kept unchanged.
     */
    private String hasServiceValuation;

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String ContactPhone) {
        this.ContactPhone = ContactPhone;
    }

    public String getQuesDesc() {
        return QuesDesc;
    }

    public void setQuesDesc(String QuesDesc) {
        this.QuesDesc = QuesDesc;
    }

    public String getRSDate() {
        return RSDate;
    }

    public void setRSDate(String RSDate) {
        this.RSDate = RSDate;
    }

    public String getWOID() {
        return WOID;
    }

    public void setWOID(String WOID) {
        this.WOID = WOID;
    }

    public String getWONo() {
        return WONo;
    }

    public void setWONo(String WONo) {
        this.WONo = WONo;
    }

    public String getWONoBasicName() {
        return WONoBasicName;
    }

    public void setWONoBasicName(String WONoBasicName) {
        this.WONoBasicName = WONoBasicName;
    }

    public String getWoPosition() {
        return woPosition;
    }

    public void setWoPosition(String woPosition) {
        this.woPosition = woPosition;
    }

    public String getWorkOrdState() {
        return WorkOrdState;
    }

    public void setWorkOrdState(String WorkOrdState) {
        this.WorkOrdState = WorkOrdState;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String Path) {
        this.Path = Path;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getHasServiceValuation() {
        return hasServiceValuation;
    }

    public void setHasServiceValuation(String hasServiceValuation) {
        this.hasServiceValuation = hasServiceValuation;
    }

    @Override
    public String toString() {
        // Two labels differ from the fields: woPosition prints as WOPosition and
        // hasServiceValuation as IsHaveServiceValuation. Unset fields print as null.
        return "RepairHistoryModel{" +
                "ContactPhone='" + ContactPhone + '\'' +
                ", QuesDesc='" + QuesDesc + '\'' +
                ", RSDate='" + RSDate + '\'' +
                ", WOID='" + WOID + '\'' +
                ", WONo='" + WONo + '\'' +
                ", WONoBasicName='" + WONoBasicName + '\'' +
                ", WOPosition='" + woPosition + '\'' +
                ", WorkOrdState='" + WorkOrdState + '\'' +
                ", Path='" + Path + '\'' +
                ", site='" + site + '\'' +
                ", IsHaveServiceValuation='" + hasServiceValuation + '\'' +
                '}';
    }
}
