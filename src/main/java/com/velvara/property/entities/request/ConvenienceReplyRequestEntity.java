package com.velvara.property.entities.request;

/** Which content detail to show. */
public class ConvenienceReplyRequestEntity {
}
