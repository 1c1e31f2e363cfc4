package com.velvara.property.entities.request;

/** Asks for the community's circle topics of a tag (type), all of them when it is empty. */
public class CircleRequestEntity {

    private String type;

    public CircleRequestEntity(String type) {
        this.type = type;
    }
}
