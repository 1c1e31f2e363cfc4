package com.velvara.property.entities;

import java.io.Serializable;
import java.util.ArrayList;

/** The doors the user can open in the current community. */
public class OpenDoorEntity {

    private ArrayList<DoorEntity> list;

    public ArrayList<DoorEntity> getList() {
        return list;
    }

    public static class DoorEntity implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
