package com.velvara.property.entities.request;

/** A request no screen sends yet. */
public class BuildingRecommendHistoryRequestEntity {
}
