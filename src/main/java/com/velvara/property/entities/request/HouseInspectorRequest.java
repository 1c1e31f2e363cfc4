package com.velvara.property.entities.request;

/** Asks about the inspector of a house. */
public class HouseInspectorRequest {
}
