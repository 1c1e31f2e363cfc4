/*
 * Holds one list row's rid, estate name, submit time and content, plus a page wrapper of rows.
 */
package com.velvara.property.entities;

import java.util.List;

/** One reported inspection problem of the list. */
public class HouseInspectionListEntity {

    private String rid;
    private String estatename;
    private String subtime;
    private String content;

    public String getRid() {
        return rid;
    }

    public String getEstatename() {
        return estatename;
    }

    public String getSubtime() {
        return subtime;
    }

    public String getContent() {
        return content;
    }

    /** A page of the list. */
    public static class HouseInspectionListListEntity {
        /**
         * Unlike the notice and news pages, this list starts null, so callers must check it.
         */
        private List<HouseInspectionListEntity> list;

        public List<HouseInspectionListEntity> getList() {
            return list;
        }
    }
}
