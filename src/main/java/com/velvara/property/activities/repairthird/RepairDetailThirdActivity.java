/*
 * Reuses the RepairDetailActivity detail screen and swaps only the two requests it builds. The
 * detail is fetched by ticket id together with the estate id carried in the intent, and ratings go
 * to the third-party comment endpoint. The superclass decides when each request is made and what
 * happens with its result.
 */
package com.velvara.property.activities.repairthird;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.velvara.property.activities.repair.RepairDetailActivity;
import com.velvara.property.entities.RepairEntity;
import com.velvara.property.entities.request.BaseSendCommentRequestEntity;
import com.velvara.property.entities.request.DeleteRequestEntity;
import com.velvara.property.network.GSonRequest;

/**
 * 物业报修详情: one property-company ticket of an estate, rated as in RepairDetailActivity.
 */
public class RepairDetailThirdActivity extends RepairDetailActivity {

    public static final String EXTRA_ESTATE_ID = "estate_id";

    /**
     * Puts in the three extras read back by this class and its parent: the estate id, the ticket
     * id, and whether the screen opens ready to rate.
     */
    public static Intent makeIntent(Context context, String estateId, String rid, boolean toRate) {
        Intent intent = new Intent(context, RepairDetailThirdActivity.class);
        intent.putExtra(EXTRA_ESTATE_ID, estateId);
        intent.putExtra(EXTRA_RID, rid);
        intent.putExtra(EXTRA_TO_RATE, toRate);
        return intent;
    }

    @Override
    protected Request makeDetailRequest(GSonRequest.Callback<RepairEntity> callback) {
        // The estate id comes straight from the intent extra, so an intent built without it sends
        // null here.
        return repairApi.getRepairDetailByEstate(this, getRid(), getIntent().getStringExtra(EXTRA_ESTATE_ID), callback);
    }

    @Override
    protected Request makeCommentRequest(BaseSendCommentRequestEntity entity,
                                         GSonRequest.Callback<DeleteRequestEntity> callback) {
        return repairApi.submitThirdRepairComment(this, entity, callback);
    }
}
