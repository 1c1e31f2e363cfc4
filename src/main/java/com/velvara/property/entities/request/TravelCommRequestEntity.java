package com.velvara.property.entities.request;

/** A comment on or reply to a tour (TravelApi). */
public class TravelCommRequestEntity {
}
