package com.velvara.property.entities.request;

/** Request of an account endpoint; its fields come with the screens that send it. */
public class CancelAttentionRequestEntity {
}
