package com.velvara.property.entities;

import java.util.List;

/** One butler of the community: the staff id its comments carry, and the name. */
public class ButlerEntity {

    private String staffid;
    private String name;

    public String getStaffid() {
        return staffid;
    }

    public String getName() {
        return name;
    }

    public static class ButlerListEntity {
        private List<ButlerEntity> list;

        public List<ButlerEntity> getList() {
            return list;
        }
    }
}
