/*
 * Stand-in for the Miaodou bluetooth key SDK's MDVirtualKey (com.hzblzx.miaodou.sdk.core.model):
 * one door key the device holds, known by its name.
 */
package com.hzblzx.miaodou.sdk.core.model;

public class MDVirtualKey {

    public String name;

    public MDVirtualKey(String name) {
        this.name = name;
    }
}
