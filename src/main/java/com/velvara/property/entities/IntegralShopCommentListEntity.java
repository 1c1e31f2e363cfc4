/*
 * Wraps a product's comment list. Each row holds the commenter's head photo and nickname, the
 * time, the text and a level score, all as strings.
 */
package com.velvara.property.entities;

import java.util.List;

/** Comments on a points-shop product. */
public class IntegralShopCommentListEntity {
    private List<IntegralShopCommentEntity> list;

    public List<IntegralShopCommentEntity> getList() {
        return list;
    }

    public static class IntegralShopCommentEntity {
        private String sheadphoto;
        private String snickname;
        private String stime;
        /**
         * Spelled sconent, the same as in CircleCommentEntity.
         */
        private String sconent;
        /**
         * The score is a String, so callers must parse it before comparing or summing scores.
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
