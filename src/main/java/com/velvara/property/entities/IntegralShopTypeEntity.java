/*
 * Holds the points-shop product types as typeid and typename pairs; the class only reads them,
 * through getters.
 */
package com.velvara.property.entities;

import java.util.List;

/** The points-shop product types (IntegralShopApi). */
public class IntegralShopTypeEntity {
    /**
     * No initializer, so it stays null unless set; check before iterating.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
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
