package com.velvara.property.entities;

import java.util.List;

/** Holiday pendant icons laid over the home module grid. */
public class HolidayPendantResponse {

    private List<PendantIcon> list;

    public List<PendantIcon> getList() {
        return list;
    }

    public static class PendantIcon {
        private String position;
        private String filename;

        public String getFilename() {
            return filename;
        }
    }
}
