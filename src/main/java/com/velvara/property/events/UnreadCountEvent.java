package com.velvara.property.events;

/** The app's unread total (chat plus counted actions), posted on the EventBus. */
public class UnreadCountEvent {

    private final int count;

    public UnreadCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
