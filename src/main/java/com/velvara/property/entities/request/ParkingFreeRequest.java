/*
 * Every value, totalmoney included, is a String set once in the constructor, so the caller formats
 * the amount; nothing here parses or checks it.
 */
package com.velvara.property.entities.request;

/** Asks for a parking fee order. */
public class ParkingFreeRequest {
    private String paytype;
    private String orderdesc;
    private String orderno;
    private String totalmoney;

    public ParkingFreeRequest(String paytype, String orderdesc, String orderno, String totalmoney) {
        this.paytype = paytype;
        this.orderdesc = orderdesc;
        this.orderno = orderno;
        this.totalmoney = totalmoney;
    }
}
