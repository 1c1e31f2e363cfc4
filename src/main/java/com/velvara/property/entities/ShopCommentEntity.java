/*
 * Holds a product's comments as ListEntity items, each with the commenter's photo, nickname, time,
 * text and score.
 */
package com.velvara.property.entities;

import java.util.List;

/** Comments on a shop product. */
public class ShopCommentEntity {
    private List<ListEntity> list;

    public static class ListEntity {
        private String sheadphoto;
        private String snickname;
        private String stime;
        private String sconent;
        /**
         * Kept as a String like the other fields; convert it before comparing or averaging scores.
         */
        private String levelscore;

        public String getSheadphoto() {
            return sheadphoto;
        }

        public String getSnickname() {
            return snickname;
        }

        public String getStime() {
            return stime;
        }

        public String getSconent() {
            return sconent;
        }

        public String getLevelscore() {
            return levelscore;
        }
    }
}
