/*
 * Holds the five WeChat Pay fields that MaintenanceFeeActivity parses with Gson from a pay-for
 * reply's payparam. The field names match the JSON keys, and the class offers getters only.
 */
package com.velvara.property.activities.maintenance_fee;

/** The WeChat pay parameters that a payurl carries as JSON. */
public class PropertyMgmtFeePaymentPayurlRespEntity {
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
