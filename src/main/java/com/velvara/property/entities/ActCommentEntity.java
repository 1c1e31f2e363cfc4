package com.velvara.property.entities;

import java.util.List;

/** One comment on an event: its rid (the paging cursor), the commenter, the time and the text. */
public class ActCommentEntity {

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

    public static class ActCommentListEntity {
        private List<ActCommentEntity> list;

        public List<ActCommentEntity> getList() {
            return list;
        }
    }
}
