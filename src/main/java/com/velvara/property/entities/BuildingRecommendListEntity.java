package com.velvara.property.entities;

import java.util.List;

/** Recommended buildings: the reply's list of rows, each shown by its name. */
public class BuildingRecommendListEntity {
    private String name;

    public String getName() {
        return name;
    }

    public static class BuildingRecommendListListEntity {
        private List<BuildingRecommendListEntity> list;

        public List<BuildingRecommendListEntity> getList() {
            return list;
        }
    }
}
