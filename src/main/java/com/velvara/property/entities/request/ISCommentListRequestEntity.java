package com.velvara.property.entities.request;

/** Which comments to list. */
public class ISCommentListRequestEntity {
}
