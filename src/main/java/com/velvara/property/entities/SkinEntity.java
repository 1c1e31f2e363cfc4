package com.velvara.property.entities;

/** A skin: its album (preview) and name. */
public class SkinEntity {

    private String album;
    private String skinName;

    public SkinEntity(String album, String skinName) {
        this.album = album;
        this.skinName = skinName;
    }

    public String getSkinName() {
        return skinName;
    }
}
