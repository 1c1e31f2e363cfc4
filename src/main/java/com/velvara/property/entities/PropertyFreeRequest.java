package com.velvara.property.entities;

/** A request no screen sends yet. */
public class PropertyFreeRequest {
}
