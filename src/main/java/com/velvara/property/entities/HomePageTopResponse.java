/*
 * Holds the marquee's list of top news. Each TopNews has a title, a drill flag, login and bound
 * validation flags, and drill type, kind and value strings, all read-only.
 */
package com.velvara.property.entities;

import java.util.List;

/** Top news shown in the home page marquee. */
public class HomePageTopResponse {

    /**
     * Null until filled from outside the class.
     */
    private List<TopNews> list;

    public List<TopNews> getList() {
        return list;
    }

    public static class TopNews {
        private String title;
        /**
         * The flags are strings, so callers compare text rather than booleans, and this class
         * checks none of their values.
         */
        private String isdrill;
        private String isLoginValidate;
        private String isBoundValidate;
        private String drilltype;
        private String drillkind;
        private String drillvalue;

        public String getTitle() {
            return title;
        }

        public String getIsdrill() {
            return isdrill;
        }

        public String getIsLoginValidate() {
            return isLoginValidate;
        }

        public String getIsBoundValidate() {
            return isBoundValidate;
        }

        public String getDrilltype() {
            return drilltype;
        }

        public String getDrillkind() {
            return drillkind;
        }

        public String getDrillvalue() {
            return drillvalue;
        }
    }
}
