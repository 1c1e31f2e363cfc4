/*
 * Supplies the list request for the RepairHistoryActivity screen. It reads the house id from the
 * intent and asks for that house's tickets on the third-party list endpoint. It then hands the
 * list or the error back to the parent's showList and showError.
 */
package com.velvara.property.activities.repairthird;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.activities.repair.RepairHistoryActivity;
import com.velvara.property.entities.RepairThirdListEntity;
import com.velvara.property.entities.request.RepairListRequestEntity;
import com.velvara.property.network.GSonRequest;

/**
 * 物业报修历史: the property-company tickets of the house in extra "house_id", newest first.
 */
public class RepairHistoryThirdActivity extends RepairHistoryActivity {

    public static final String EXTRA_HOUSE_ID = "house_id";

    @Override
    protected Request makeListRequest() {
        String houseId = getIntent().getStringExtra(EXTRA_HOUSE_ID);
        // A missing house_id extra gives a null houseId, which goes into the request entity as is,
        // alongside the fixed "-1" and PAGE_SIZE values.
        return repairApi.getThirdRepairList(this, new RepairListRequestEntity(houseId, "-1", PAGE_SIZE),
                new GSonRequest.Callback<RepairThirdListEntity>() {
                    @Override
                    public void onResponse(RepairThirdListEntity response) {
                        showList(response.getList());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showError(error);
                    }
                });
    }
}
