package com.velvara.property.entities;

/** Reply of a CommunityRequester call outside the notice and news lists. */
public class IsNewNoticEntity {
}
