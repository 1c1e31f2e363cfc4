package com.velvara.property.entities.request;

/**
 * Body of rental.houseRecommend: the rental center's filters, named as the release request names
 * them; an unset community is the session's, an empty one any community; an unset type any type.
 */
public class HouseRecommendRequestEntity {
    private String communityid;
    private String releasetype;

    public void setCommunityid(String communityid) {
        this.communityid = communityid;
    }

    public void setReleasetype(String releasetype) {
        this.releasetype = releasetype;
    }
}
