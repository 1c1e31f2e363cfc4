package com.velvara.property.entities;

import java.util.List;

/** The comments on a circle topic. */
public class CircleCommentListEntity {

    private List<CircleCommentEntity> list;

    public List<CircleCommentEntity> getList() {
        return list;
    }
}
