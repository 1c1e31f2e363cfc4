/*
 * Wraps the communitys list, where each CommunityEntity gives a community's id, name and city.
 */
package com.velvara.property.entities;

import java.util.List;

/** List of all communities. */
public class CommunityResponseEntity {

    /**
     * Null until filled. CommunityGroupEntity takes lists of these entries under a city name.
     */
    private List<CommunityEntity> communitys;

    public List<CommunityEntity> getCommunitys() {
        return communitys;
    }

    public static class CommunityEntity {
        private String communityid;
        private String communityname;
        private String city;

        public String getCommunityid() {
            return communityid;
        }

        public String getCommunityname() {
            return communityname;
        }

        public String getCity() {
            return city;
        }
    }
}
