package com.velvara.property.entities;

import java.util.List;

/** A house's paid fees, newest first. */
public class MaintenanceFeeHistoryResponseEntity {
    private List<MaintenanceQueryResponseEntity.FeeEntity> list;

    public List<MaintenanceQueryResponseEntity.FeeEntity> getList() {
        return list;
    }
}
