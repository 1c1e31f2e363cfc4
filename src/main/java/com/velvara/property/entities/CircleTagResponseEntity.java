package com.velvara.property.entities;

import java.util.List;

/** The circle's tags; each tag has a value and isSelect "Y" when chosen. */
public class CircleTagResponseEntity {

    private List<CircleTagEntity> list;

    public List<CircleTagEntity> getList() {
        return list;
    }

    public static class CircleTagEntity {
        private String value;
        private String isSelect;

        public String getValue() {
            return value;
        }

        public String getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(String isSelect) {
            this.isSelect = isSelect;
        }
    }
}
