/*
 * Holds one page of second-hand goods as RowsBean rows; each row carries its rid, title, city,
 * place, time, price and photo, all as strings read through getters.
 */
package com.velvara.property.entities;

import java.util.List;

/** A page of second-hand goods (SecondHandRequestFactory's list reply). */
public class SecondProdListResponse {
    /**
     * No initializer, so this is null until set; an empty page and a missing list are different
     * cases for callers.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Every field is a String, including price and time; any numeric or date handling falls to the
     * caller.
     */
    public static class RowsBean {
        private String rid;
        private String title;
        private String cityname;
        private String locate;
        private String time;
        private String price;
        private String photo;

        public String getRid() {
            return rid;
        }

        public String getTitle() {
            return title;
        }

        public String getCityname() {
            return cityname;
        }

        public String getLocate() {
            return locate;
        }

        public String getTime() {
            return time;
        }

        public String getPrice() {
            return price;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
