package com.velvara.property.entities;

import java.util.List;

/** The messages left on a convenience service, oldest first (ConvenienceMessageDetailApi's reply). */
public class ConvenienceMessageDetailResponseEntity {
    private List<Message> list;

    public List<Message> getList() {
        return list;
    }

    /** A message; replyto is the nickname it answers, empty for a plain message. */
    public static class Message {
        private String rid;
        private String nickname;
        private String replyto;
        private String content;

        public String getRid() {
            return rid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getReplyto() {
            return replyto;
        }

        public String getContent() {
            return content;
        }
    }
}
