package com.velvara.property.entities;

/** Pay parameters: paytype "alipay" (payparam is the Alipay order string) or "wechat" (payparam is the WeChat fields as JSON). */
public class MaintenanceFeePayForResponseEntity {
    private String paytype;
    private String payparam;

    public String getPaytype() {
        return paytype;
    }

    public String getPayparam() {
        return payparam;
    }
}
