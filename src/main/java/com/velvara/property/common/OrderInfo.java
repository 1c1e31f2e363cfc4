package com.velvara.property.common;

/** Limits of the order and ticket forms. */
public class OrderInfo {
    /** Photos one form takes. */
    public static final int MAX_PHOTO_COUNT = 3;
}
