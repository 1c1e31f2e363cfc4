package com.velvara.property.entities;

import java.util.List;

/** A list of circle topics. */
public class CircleListEntity {

    private List<CircleDetailEntity> list;

    public List<CircleDetailEntity> getList() {
        return list;
    }
}
