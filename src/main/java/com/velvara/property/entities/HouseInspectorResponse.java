package com.velvara.property.entities;

/** The answer of the house inspector request. */
public class HouseInspectorResponse {
}
