/*
 * Carries one event row's rid and title, and a nested wrapper that holds the rows of one reply.
 */
package com.velvara.property.entities;

import java.util.List;

/** One community event of the events list. */
public class ActListEntity {

    private String rid;
    private String title;

    public String getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The wrapper's list stays null until filled, because nothing in this class creates it.
     */
    public static class ActListListEntity {
        private List<ActListEntity> list;

        public List<ActListEntity> getList() {
            return list;
        }
    }
}
