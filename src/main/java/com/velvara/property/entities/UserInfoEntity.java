/*
 * Holds the signed-in user's profile, points figures and bound houses. The top-level fields are
 * strings with setters, so callers can change them after the object is built; some of them, such
 * as name and the integral totals and thresholds, have a setter but no getter. Each Houses entry
 * is read-only. Setters assign directly and check nothing.
 */
package com.velvara.property.entities;

import java.util.List;

/** The signed-in user (or guest) with the houses bound to the account. */
public class UserInfoEntity {

    private String uid;
    /**
     * Set through setToken like any other field; nothing here checks or clears it, so a null or
     * stale value stays until replaced.
     */
    private String token;
    private String phone;
    private String name;
    private String nickname;
    private String sex;
    private String headphoto;
    private String idcard;
    private String helpmanid;
    private String integralnum;
    private String integraltotal;
    private String integrallastthreshold;
    private String integralnextthreshold;
    private String sendcommentnum;
    private String followcommentnum;
    private String ishouseowner;
    /**
     * No initializer, so this is null until set; check before iterating.
     */
    private List<Houses> houses;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getHelpmanid() {
        return helpmanid;
    }

    public String getIntegralnum() {
        return integralnum;
    }

    public void setIntegralnum(String integralnum) {
        this.integralnum = integralnum;
    }

    public void setIntegraltotal(String integraltotal) {
        this.integraltotal = integraltotal;
    }

    public void setIntegrallastthreshold(String integrallastthreshold) {
        this.integrallastthreshold = integrallastthreshold;
    }

    public void setIntegralnextthreshold(String integralnextthreshold) {
        this.integralnextthreshold = integralnextthreshold;
    }

    public void setSendcommentnum(String sendcommentnum) {
        this.sendcommentnum = sendcommentnum;
    }

    public void setFollowcommentnum(String followcommentnum) {
        this.followcommentnum = followcommentnum;
    }

    public void setIshouseowner(String ishouseowner) {
        this.ishouseowner = ishouseowner;
    }

    /**
     * Returns the stored list itself, not a copy, so changing it changes this object.
     */
    public List<Houses> getHouses() {
        return houses;
    }

    /**
     * Stores the reference as given, so later changes to the caller's list show up here as well.
     */
    public void setHouses(List<Houses> houses) {
        this.houses = houses;
    }

    /**
     * One bound house with its community's id, name, code, day and night phones and work hours,
     * plus isbound and revid.
     */
    public static class Houses {
        private String houseid;
        private String housename;
        private String houseownername;
        private String communityid;
        private String communityname;
        private String communitycode;
        private String communitytel;
        private String communitynighttel;
        /**
         * Day and night values come in pairs: the two phones and the two time ranges are read
         * separately, through their own getters.
         */
        private String dayworktimearea;
        private String nightworktimearea;
        private String isbound;
        private String revid;

        public String getHouseid() {
            return houseid;
        }

        public String getHousename() {
            return housename;
        }

        public String getHouseownername() {
            return houseownername;
        }

        public String getCommunityid() {
            return communityid;
        }

        public String getCommunityname() {
            return communityname;
        }

        public String getCommunitycode() {
            return communitycode;
        }

        public String getCommunitytel() {
            return communitytel;
        }

        public String getCommunitynighttel() {
            return communitynighttel;
        }

        public String getDayworktimearea() {
            return dayworktimearea;
        }

        public String getNightworktimearea() {
            return nightworktimearea;
        }

        public String getIsbound() {
            return isbound;
        }

        public String getRevid() {
            return revid;
        }
    }
}
