/*
 * Wraps the people in attents, each holding a userid, a nickname and a head photo, with only
 * getters to read them.
 */
package com.velvara.property.entities;

import java.util.List;

/** The people the user follows. */
public class AttentionFriendEntity {

    private List<AttentionPerson> attents;

    public List<AttentionPerson> getAttents() {
        return attents;
    }

    public static class AttentionPerson {

        private String userid;
        private String nickname;
        private String headphoto;

        public String getNickname() {
            return nickname;
        }

        public String getHeadphoto() {
            return headphoto;
        }

        /** The adapter's filter matches on this. */
        @Override
        public String toString() {
            // Returns the nickname exactly as stored, null included, so a filter sees that same
            // value.
            return nickname;
        }
    }
}
