package com.velvara.property.entities;

import java.util.List;

/** The user's estate tickets, newest first. */
public class RepairListEntity {

    private List<RepairEntity> list;

    public List<RepairEntity> getList() {
        return list;
    }
}
