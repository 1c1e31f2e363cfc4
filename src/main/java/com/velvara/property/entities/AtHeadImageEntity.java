package com.velvara.property.entities;

/** An image picked for a post's head. */
public class AtHeadImageEntity {
}
