/*
 * Wraps the list of services of one type, each with a rid and a name.
 */
package com.velvara.property.entities;

import java.util.List;

/** The convenience services of one type (ConvenienceMainApi's reply). */
public class ConvenienceResponseEntity {
    /**
     * Null until filled, so check it before iterating.
     */
    private List<Convenience> list;

    public List<Convenience> getList() {
        return list;
    }

    public static class Convenience {
        private String rid;
        private String name;

        public String getRid() {
            return rid;
        }

        public String getName() {
            return name;
        }
    }
}
