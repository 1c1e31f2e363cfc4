/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one fix, of which the app
 * reads only the street address.
 */
package com.baidu.location;

public class BDLocation {

    private final String addrStr;

    public BDLocation(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
