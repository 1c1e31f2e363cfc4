package com.velvara.property.entities.request;

/** Praises the circle topic rid. */
public class CirclePraiseRequestEntity {

    private String rid;

    public CirclePraiseRequestEntity(String rid) {
        this.rid = rid;
    }
}
