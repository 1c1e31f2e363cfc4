package com.velvara.property.entities;

import java.util.List;

/** Areas (phases) or buildings of a community. */
public class PosBuildInfoResponse {

    private List<String> areas;
    private List<String> buildings;

    public List<String> getAreas() {
        return areas;
    }

    public List<String> getBuildings() {
        return buildings;
    }
}
