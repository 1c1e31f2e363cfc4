package com.velvara.property.entities;

import java.util.List;

/** The protocols of a tour (TravelApi): each one's title and the url of its page. */
public class TravelProtocolListResponse {
    private List<Protocol> list;

    public List<Protocol> getList() {
        return list;
    }

    public static class Protocol {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
