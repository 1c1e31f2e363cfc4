package com.velvara.property.entities.request;

import java.util.List;

/** A new circle topic: its text, tag (type) and the object keys of its photos. */
public class CircleSendRequestEntity {

    private String content;
    private String type;
    private List<String> photos;

    public CircleSendRequestEntity(String content, String type, List<String> photos) {
        this.content = content;
        this.type = type;
        this.photos = photos;
    }
}
