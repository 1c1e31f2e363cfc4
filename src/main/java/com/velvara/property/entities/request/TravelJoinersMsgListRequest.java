package com.velvara.property.entities.request;

/** The people signed up for a tour (TravelApi). */
public class TravelJoinersMsgListRequest {
}
