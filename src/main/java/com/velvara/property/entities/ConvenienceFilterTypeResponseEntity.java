/*
 * Wraps the list of service types, each a pair of typeid and typename, read only through getters.
 */
package com.velvara.property.entities;

import java.util.List;

/** The convenience service types (ConvenienceFilterTypeApi's reply). */
public class ConvenienceFilterTypeResponseEntity {
    /**
     * Null until filled, because nothing in this class creates the list.
     */
    private List<FilterType> list;

    public List<FilterType> getList() {
        return list;
    }

    public static class FilterType {
        private String typeid;
        private String typename;

        public String getTypeid() {
            return typeid;
        }

        public String getTypename() {
            return typename;
        }
    }
}
