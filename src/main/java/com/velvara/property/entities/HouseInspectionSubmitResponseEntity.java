package com.velvara.property.entities;

/** The answer to a submitted inspection problem. */
public class HouseInspectionSubmitResponseEntity {

    private String rid;
}
