package com.velvara.property.entities;

import java.util.List;

/** The communities of one city, as the rental city → community picker lists them. */
public class CommunityGroupEntity {
    private String cityName;
    private List<CommunityResponseEntity.CommunityEntity> communityChildList;

    public CommunityGroupEntity(String cityName, List<CommunityResponseEntity.CommunityEntity> communityChildList) {
        this.cityName = cityName;
        this.communityChildList = communityChildList;
    }

    public String getCityName() {
        return cityName;
    }

    public List<CommunityResponseEntity.CommunityEntity> getCommunityChildList() {
        return communityChildList;
    }
}
