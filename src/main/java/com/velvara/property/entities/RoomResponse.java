/*
 * Lists a building's rooms, each with an id and a name.
 */
package com.velvara.property.entities;

import java.util.List;

/** Rooms of a building. */
public class RoomResponse {

    private List<House> houses;

    public List<House> getHouses() {
        return houses;
    }

    public static class House {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        /**
         * Returns the name, so anything that renders a House through toString, such as an
         * ArrayAdapter, shows the room name; name has no getter.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
