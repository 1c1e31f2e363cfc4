package com.velvara.property.events;

/**
 * Posted on EventBus when the application's community list has been (re)loaded.
 */
public class CommunityRefreshEvent {
}
