package com.velvara.property.entities;

/** Comments of a circle post (TravelApi). */
public class CircleCommentListEntity {
}
