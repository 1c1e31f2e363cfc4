package com.velvara.property.entities.request;

/** Which circle post to praise. */
public class CirclePraiseRequestEntity {
}
