package com.velvara.property.entities;

import java.util.List;

/** One second-hand goods item with its comments; iscollect is "1" when the user collected it. */
public class SecondProdDetailResponse {
    private String title;
    private String price;
    private String content;
    private String iscollect;
    private List<Comment> comments;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getContent() {
        return content;
    }

    public String getIscollect() {
        return iscollect;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /** A comment; replyto is the nickname it answers, empty for a plain comment. */
    public static class Comment {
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
