/*
 * Each field stays null until its setter runs. The photo lists are stored as given, not copied, so
 * later edits to the caller's lists still change this request.
 */
package com.velvara.property.entities.request;

import java.util.List;

/** Binds a community by house certificate and ID card photos. */
public class CommunityCerBoundRequestEntity {

    private String communityid;
    private List<String> housecerphotos;
    private List<String> idcardphotos;

    public void setCommunityid(String communityid) {
        this.communityid = communityid;
    }

    public void setHousecerphotos(List<String> housecerphotos) {
        this.housecerphotos = housecerphotos;
    }

    public void setIdcardphotos(List<String> idcardphotos) {
        this.idcardphotos = idcardphotos;
    }
}
