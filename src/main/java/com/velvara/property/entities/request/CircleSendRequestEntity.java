package com.velvara.property.entities.request;

/** A circle post to send. */
public class CircleSendRequestEntity {
}
