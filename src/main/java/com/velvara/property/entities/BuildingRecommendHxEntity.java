package com.velvara.property.entities;

import java.util.List;

/** Floor plans of a building: the reply's list of rows, each shown by its name. */
public class BuildingRecommendHxEntity {
    private String name;

    public String getName() {
        return name;
    }

    public static class BuildingRecommendHxListEntity {
        private List<BuildingRecommendHxEntity> list;

        public List<BuildingRecommendHxEntity> getList() {
            return list;
        }
    }
}
