package com.velvara.property.entities.request;

/** Request of a CommunityRequester call outside the notice and news lists. */
public class CommunityNoticeSendCommentRequestEnity {
}
