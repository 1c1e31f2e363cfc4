/*
 * Holds one tour's detail: photo object names, title, name, view, comment and photo counts, and
 * the summary HTML. CommentList and Comment are nested here but are not fields of the outer class;
 * they model a separate reply, a page of live comments. Every value is a string read through a
 * getter.
 */
package com.velvara.property.entities;

import java.util.List;

/** One tour: photos (lineattaches, object names), texts, counts and the summary HTML. */
public class TravelDetailLiveResponse {
    private List<String> lineattaches;
    private String tourtitle;
    private String tourname;
    private String sumview;
    /**
     * The counts are strings; parse them before doing arithmetic or comparing sizes.
     */
    private String sumcomment;
    private String sumliveattach;
    private String summary;

    public List<String> getLineattaches() {
        return lineattaches;
    }

    public String getTourtitle() {
        return tourtitle;
    }

    public String getTourname() {
        return tourname;
    }

    public String getSumview() {
        return sumview;
    }

    public String getSumcomment() {
        return sumcomment;
    }

    public String getSumliveattach() {
        return sumliveattach;
    }

    public String getSummary() {
        return summary;
    }

    /** A page of live comments (TravelApi.getTravelLiveComments), oldest first. */
    public static class CommentList {
        /**
         * No initializer, so this is null until set; check before iterating.
         */
        private List<Comment> list;

        public List<Comment> getList() {
            return list;
        }
    }

    /** One live comment; a reply names the commenter it answers in replyname. */
    public static class Comment {
        private String rid;
        private String nickname;
        /**
         * Holds the answered commenter's name only on a reply; check it before showing the reply
         * form of a comment.
         */
        private String replyname;
        private String content;
        private String time;

        public String getRid() {
            return rid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getReplyname() {
            return replyname;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
