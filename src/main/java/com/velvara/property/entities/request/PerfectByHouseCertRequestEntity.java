/*
 * Gathers profile fields plus the chosen community and two photo lists, each set by its own
 * setter; unset fields stay null. Unlike PerfectByHouseCodeRequestEntity, the community is named
 * directly, and the proof of the house comes from the certificate and ID card photos.
 */
package com.velvara.property.entities.request;

import java.util.List;

/** Completes the user info, binding by house certificate. */
public class PerfectByHouseCertRequestEntity {

    private String cidentifier;
    private String nickname;
    private String communityid;
    private String sex;
    private String recommendphone;
    private String headphoto;
    private List<String> housecerphotos;
    private List<String> idcardphotos;

    public void setCidentifier(String cidentifier) {
        this.cidentifier = cidentifier;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCommunityid(String communityid) {
        this.communityid = communityid;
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

    /**
     * Both photo lists are kept by reference, not copied, so edits made to the caller's lists
     * after these setters run still change the request.
     */
    public void setHousecerphotos(List<String> housecerphotos) {
        this.housecerphotos = housecerphotos;
    }

    public void setIdcardphotos(List<String> idcardphotos) {
        this.idcardphotos = idcardphotos;
    }
}
