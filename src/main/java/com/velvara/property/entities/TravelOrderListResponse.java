package com.velvara.property.entities;

import java.util.List;

/** The signed-in user's tour orders. */
public class TravelOrderListResponse {
    private List<TravelPayForResponse> list;

    public List<TravelPayForResponse> getList() {
        return list;
    }
}
