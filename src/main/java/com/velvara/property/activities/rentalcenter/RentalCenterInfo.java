/*
 * Holds a list of RentalCenterReleaseRequestEntity items; it starts empty, so getList returns null
 * only after setList is given null.
 */
package com.velvara.property.activities.rentalcenter;

import com.velvara.property.entities.request.RentalCenterReleaseRequestEntity;

import java.util.ArrayList;
import java.util.List;

public class RentalCenterInfo {
    private List<RentalCenterReleaseRequestEntity> list;

    public RentalCenterInfo() {
        list = new ArrayList<>();
    }

    public List<RentalCenterReleaseRequestEntity> getList() {
        return list;
    }

    public void setList(List<RentalCenterReleaseRequestEntity> list) {
        this.list = list;
    }
}
