package com.velvara.property.entities;

/** A reply type no screen reads yet. */
public class CircleDetailResponseEntity {
}
