/*
 * Holds one encyclopedia row's rid, title and time, plus a page wrapper that lists such rows.
 */
package com.velvara.property.entities;

import java.util.ArrayList;
import java.util.List;

/** An encyclopedia entry in the encyclopedia list. */
public class EncyclopediaEntity {

    private String rid;
    private String title;
    private String time;

    public String getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    /** One page of the list. */
    public static class EncyclopediaListEntity {
        /**
         * Starts as an empty ArrayList, so a page that is never filled returns an empty list
         * instead of null.
         */
        private List<EncyclopediaEntity> list = new ArrayList<>();

        public List<EncyclopediaEntity> getList() {
            return list;
        }
    }
}
