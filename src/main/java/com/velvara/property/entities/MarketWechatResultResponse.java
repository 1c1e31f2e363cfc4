package com.velvara.property.entities;

import com.velvara.property.activities.maintenance_fee.PropertyMgmtFeePaymentPayurlRespEntity;

/** The market pay reply for WeChat: status and the pay fields. */
public class MarketWechatResultResponse {
    private boolean status;
    private PropertyMgmtFeePaymentPayurlRespEntity data;

    public PropertyMgmtFeePaymentPayurlRespEntity getData() {
        return data;
    }
}
