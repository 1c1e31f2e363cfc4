package com.velvara.property.entities.request;

/** Body of rental.houseRecommend: the session's community only. */
public class HouseRecommendRequestEntity {
}
