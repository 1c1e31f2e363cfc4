package com.velvara.property.entities;

/** One tour order in detail (TravelApi). */
public class TravelOrderDetailResponse {
}
