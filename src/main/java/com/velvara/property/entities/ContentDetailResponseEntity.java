package com.velvara.property.entities;

/** A reply of its screen; its fields come with that screen's job. */
public class ContentDetailResponseEntity {
}
