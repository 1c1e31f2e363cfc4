package com.velvara.property.entities;

/** The protocols of a tour (TravelApi). */
public class TravelProtocolListResponse {
}
