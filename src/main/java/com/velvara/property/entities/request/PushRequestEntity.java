package com.velvara.property.entities.request;

/** Turns the user's push messages on ("Y") or off ("N"). */
public class PushRequestEntity {

    private String ispush;

    public void setIspush(String ispush) {
        this.ispush = ispush;
    }
}
