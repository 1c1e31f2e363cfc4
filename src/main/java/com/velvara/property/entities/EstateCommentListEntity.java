package com.velvara.property.entities;

import java.util.List;

/** A page of comments on a staff member; the rows have the fields of ActCommentEntity. */
public class EstateCommentListEntity {

    private List<CommentListBean> list;

    public List<CommentListBean> getList() {
        return list;
    }

    public static class CommentListBean {
        private String rid;
        private String nickname;
        private String ctime;
        private String content;

        public String getRid() {
            return rid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCtime() {
            return ctime;
        }

        public String getContent() {
            return content;
        }
    }
}
