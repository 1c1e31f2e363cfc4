/*
 * Holds one product's rid, title, single photo, photo list, points price, two counts and content,
 * all read through getters.
 */
package com.velvara.property.entities;

import java.util.List;

/** A points-shop product; integralvalue is the price in points. */
public class IntegralShopEntity {
    private String rid;
    private String title;
    private String photo;
    /**
     * Photo and photos are separate fields, so this list may be null even when photo is set.
     */
    private List<String> photos;
    /**
     * The price is a String, so compare it with a points balance only after parsing it, because as
     * text "100" sorts before "20".
     */
    private String integralvalue;
    private String usenum;
    private String goodnum;
    private String content;

    public String getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public String getIntegralvalue() {
        return integralvalue;
    }

    public String getUsenum() {
        return usenum;
    }

    public String getGoodnum() {
        return goodnum;
    }

    public String getContent() {
        return content;
    }
}
