/*
 * Holds the user's unread counts as a list of entries, each pairing a message type with its count.
 */
package com.velvara.property.entities;

import java.util.List;

/** The signed-in user's unread counts, one entry per message type. */
public class UnReadMessageResponseEntity {

    private List<UnreadMessageNumEntity> messages;

    public List<UnreadMessageNumEntity> getMessages() {
        return messages;
    }

    public static class UnreadMessageNumEntity {
        private String type;
        /**
         * A string; parse it before adding counts or testing for zero.
         */
        private String messagenum;

        public String getType() {
            return type;
        }

        public String getMessagenum() {
            return messagenum;
        }
    }
}
