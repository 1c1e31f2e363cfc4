package com.velvara.property.entities;

/** Reply of FamilyRequest; its fields come with the screens that read them. */
public class GetBalanceEntity {
}
