/*
 * Wraps one Community that holds its name, phone, id and code as strings.
 */
package com.velvara.property.entities;

/** Default community reply for a guest session. */
public class CommunityResponse {

    private Community community;

    public Community getCommunity() {
        return community;
    }

    public static class Community {
        private String communityname;
        private String communitytel;
        private String communityid;
        private String communitycode;

        /**
         * Leaves all four fields null, so they get values only from outside or through the other
         * constructor.
         */
        public Community() {
        }

        /**
         * The arguments come in the order name, tel, id, code, which differs from the getter
         * order. For example, new Community("A", "1", "7", "C") gives getCommunityid() "7" and
         * getCommunitytel() "1".
         */
        public Community(String communityname, String communitytel, String communityid, String communitycode) {
            this.communityname = communityname;
            this.communitytel = communitytel;
            this.communityid = communityid;
            this.communitycode = communitycode;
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
    }
}
