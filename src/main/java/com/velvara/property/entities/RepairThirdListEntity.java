package com.velvara.property.entities;

import java.util.List;

/** A house's property-company tickets, newest first. */
public class RepairThirdListEntity {

    private List<RepairEntity> list;

    public List<RepairEntity> getList() {
        return list;
    }
}
