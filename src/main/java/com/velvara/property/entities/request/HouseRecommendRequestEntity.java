package com.velvara.property.entities.request;

/**
 * Body of rental.houseRecommend: the rental center's filters, named as the release request names
 * them; an unset community is the session's, an empty one any community (of the city, when one is
 * set); an unset type any type.
 */
public class HouseRecommendRequestEntity {
    private String communityid;
    private String releasetype;
    private String city;

    public void setCommunityid(String communityid) {
        this.communityid = communityid;
    }

    public void setReleasetype(String releasetype) {
        this.releasetype = releasetype;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
