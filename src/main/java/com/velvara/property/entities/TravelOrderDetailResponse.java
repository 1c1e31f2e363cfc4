package com.velvara.property.entities;

/** One tour order in detail (TravelApi): the fields of a listed order. */
public class TravelOrderDetailResponse extends TravelPayForResponse {
}
