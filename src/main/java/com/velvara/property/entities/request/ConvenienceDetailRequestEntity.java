/*
 * rid is set only in the constructor and is never exposed again.
 */
package com.velvara.property.entities.request;

/** One convenience service. */
public class ConvenienceDetailRequestEntity {
    private String rid;

    public ConvenienceDetailRequestEntity(String rid) {
        this.rid = rid;
    }
}
