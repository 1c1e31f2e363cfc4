package com.velvara.property.common;

/**
 * Limits of the forms that attach photos.
 */
public class OrderInfo {

    /**
     * Photos a ticket may carry.
     */
    public static final int MAX_PHOTO_COUNT = 3;
}
