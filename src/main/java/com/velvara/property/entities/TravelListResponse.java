/*
 * Lists tours, each with its rid, title and status code.
 */
package com.velvara.property.entities;

import java.util.List;

/** The tours; status "1"/"4" open for sign-up, "2" live, "3" over. */
public class TravelListResponse {
    private List<TravelList> list;

    public List<TravelList> getList() {
        return list;
    }

    public static class TravelList {
        private String rid;
        private String tourtitle;
        /**
         * Compare with equals, since == on strings compares references; "1" and "4" both mean open
         * for sign-up, so both must be checked.
         */
        private String status;

        public String getRid() {
            return rid;
        }

        public String getTourtitle() {
            return tourtitle;
        }

        public String getStatus() {
            return status;
        }
    }
}
