package com.velvara.property.entities.request;

import java.util.List;

/** Recommendation history: the reply's list of rows, each shown by its name. */
public class BuildingRecommendHistoryEntity {
    private String name;

    public String getName() {
        return name;
    }

    public static class BuildingRecommendHistoryListEntity {
        private List<BuildingRecommendHistoryEntity> list;

        public List<BuildingRecommendHistoryEntity> getList() {
            return list;
        }
    }
}
