package com.velvara.property.entities.request;

/** Asks for the events of the current community, which the session values carry. */
public class ActListRequestEntity {
}
