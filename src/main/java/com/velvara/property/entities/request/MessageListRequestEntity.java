package com.velvara.property.entities.request;

/** A request of its screen; its fields come with that screen's job. */
public class MessageListRequestEntity {
}
