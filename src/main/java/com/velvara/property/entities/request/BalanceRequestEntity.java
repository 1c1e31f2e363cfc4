package com.velvara.property.entities.request;

/** Body of a FamilyRequest call that no screen of the build sends yet. */
public class BalanceRequestEntity {
}
