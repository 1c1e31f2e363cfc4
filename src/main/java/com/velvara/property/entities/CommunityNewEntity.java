/*
 * Holds one news row's rid, title, photo and date, plus a page wrapper that lists such rows.
 */
package com.velvara.property.entities;

import java.util.ArrayList;
import java.util.List;

/** A community news item in the news list. */
public class CommunityNewEntity {

    private String rid;
    private String title;
    private String photo;
    private String date;

    public String getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDate() {
        return date;
    }

    /** One page of the list. */
    public static class CommunityNewListEntity {
        /**
         * Starts as an empty ArrayList, so a page built by the no-argument constructor gives an
         * empty list rather than null.
         */
        private List<CommunityNewEntity> list = new ArrayList<>();

        public List<CommunityNewEntity> getList() {
            return list;
        }
    }
}
