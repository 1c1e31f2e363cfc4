package com.velvara.property.entities;

/** Reply of a FamilyRequest call that no screen of the build reads yet. */
public class MaintenanceFeeHistoryResponseEntity {
}
