/*
 * Carries the same profile fields as PerfectByHouseCertRequestEntity, but the house is named by
 * housevalidatecode instead of a community id and photo lists. Each field is set by its own setter
 * and stays null until then.
 */
package com.velvara.property.entities.request;

/** Completes the user info, binding by house validation code. */
public class PerfectByHouseCodeRequestEntity {

    private String cidentifier;
    private String nickname;
    private String housevalidatecode;
    private String sex;
    private String recommendphone;
    private String headphoto;

    public void setCidentifier(String cidentifier) {
        this.cidentifier = cidentifier;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHousevalidatecode(String housevalidatecode) {
        this.housevalidatecode = housevalidatecode;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setRecommendphone(String recommendphone) {
        this.recommendphone = recommendphone;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }
}
