/*
 * Holds one community's identity, phones, work hours and bound flag as plain strings, and is
 * Serializable so it can be written out whole. Every field is set by a constructor. The id, name,
 * code, tel and bound flag also have setters, but the night phone and the two work-hour fields can
 * only come from the constructor.
 */
package com.velvara.property.common;

import java.io.Serializable;

/**
 * 当前小区: the community the user is looking at, with its service phones and work hours.
 * isBound is "Y" when the user has a bound house there and "N" otherwise.
 */
public class CommunityToken implements Serializable {

    private String communityId;
    private String communityName;
    private String communityCode;
    private String communityTel;
    private String communityNightTel;
    private String dayWorkTimeArea;
    private String nightWorkTimeArea;
    private String isBound;

    /**
     * Takes every value as given with no checks, so a null passes straight through and toString
     * later prints it as the word null.
     */
    public CommunityToken(String communityId, String communityName, String communityCode, String communityTel,
                          String communityNightTel, String dayWorkTimeArea, String nightWorkTimeArea, String isBound) {
        this.communityId = communityId;
        this.communityName = communityName;
        this.communityCode = communityCode;
        this.communityTel = communityTel;
        this.communityNightTel = communityNightTel;
        this.dayWorkTimeArea = dayWorkTimeArea;
        this.nightWorkTimeArea = nightWorkTimeArea;
        this.isBound = isBound;
    }

    /**
     * Without night phone and work hours; those read back as "".
     */
    public CommunityToken(String communityId, String communityName, String communityCode, String communityTel, String isBound) {
        this(communityId, communityName, communityCode, communityTel, "", "", "", isBound);
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getCommunityCode() {
        return communityCode;
    }

    public void setCommunityCode(String communityCode) {
        this.communityCode = communityCode;
    }

    public String getCommunityTel() {
        return communityTel;
    }

    public void setCommunityTel(String communityTel) {
        this.communityTel = communityTel;
    }

    /**
     * This getter and the two work-hour getters below are lower case after get, unlike their
     * fields. Callers must use getCommunitynighttel and not getCommunityNightTel.
     */
    public String getCommunitynighttel() {
        return communityNightTel;
    }

    public String getDayworktimearea() {
        return dayWorkTimeArea;
    }

    public String getNightworktimearea() {
        return nightWorkTimeArea;
    }

    /**
     * "Y" or "N".
     */
    public String getIsBounded() {
        // The getter is named getIsBounded while the setter is setIsBound. Both work on the
        // isBound field, which setIsBound overwrites with any string it receives.
        return isBound;
    }

    public void setIsBound(String isBound) {
        this.isBound = isBound;
    }

    @Override
    public String toString() {
        // Prints every field, phones included, without quotes. An empty value shows as nothing
        // after the equals sign, while null shows as null.
        return "CommunityToken{communityId=" + communityId + ", communityName=" + communityName
                + ", communityCode=" + communityCode + ", communityTel=" + communityTel
                + ", communityNightTel=" + communityNightTel + ", dayWorkTimeArea=" + dayWorkTimeArea
                + ", nightWorkTimeArea=" + nightWorkTimeArea + ", isBound=" + isBound + "}";
    }
}
