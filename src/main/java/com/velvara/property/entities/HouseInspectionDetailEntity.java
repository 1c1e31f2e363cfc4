/*
 * Holds one problem's estate name, submit time, location, content and photo list, plus a list of
 * StateEntity records, each naming a state with its time and content.
 */
package com.velvara.property.entities;

import java.util.List;

/** One inspection problem with its photos and handling states. */
public class HouseInspectionDetailEntity {

    private String estatename;
    private String subtime;
    private String location;
    private String content;
    /**
     * May be null, because the class never creates the list.
     */
    private List<String> photos;
    /**
     * Kept in the order it arrived, because nothing here sorts it, so any time order comes from
     * the data itself.
     */
    private List<StateEntity> states;

    public String getEstatename() {
        return estatename;
    }

    public String getSubtime() {
        return subtime;
    }

    public String getLocation() {
        return location;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public List<StateEntity> getStates() {
        return states;
    }

    public static class StateEntity {
        private String statename;
        private String statetime;
        private String statecontent;

        public String getStatename() {
            return statename;
        }

        public String getStatetime() {
            return statetime;
        }

        public String getStatecontent() {
            return statecontent;
        }
    }
}
