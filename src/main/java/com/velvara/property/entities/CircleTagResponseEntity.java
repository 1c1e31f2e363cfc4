package com.velvara.property.entities;

/** The circle's tags; each tag has a value and isSelect "Y" when chosen. */
public class CircleTagResponseEntity {

    public static class CircleTagEntity {
        private String value;
        private String isSelect;

        public String getValue() {
            return value;
        }

        public String getIsSelect() {
            return isSelect;
        }
    }
}
