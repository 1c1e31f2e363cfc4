/*
 * Wraps a list of HouseRecommendEntity rows. Each row holds photos plus strings for check status,
 * release type, rental mode, community, room counts, area, decoration and price, and has further
 * fields below that have no getters here.
 */
package com.velvara.property.entities;

import java.util.List;

/** 推荐房源: the passed listings of the current community (rental.houseRecommend). */
public class HouseRecommendListEntity {
    private List<HouseRecommendEntity> list;

    public List<HouseRecommendEntity> getList() {
        return list;
    }

    public static class HouseRecommendEntity {
        /**
         * May be null or empty, because the class never creates it, so check it before taking the
         * first photo.
         */
        private List<String> photos;
        /**
         * The check status is stored as text, and this class does not restrict its values.
         */
        private String checkstatus;
        private String releasetype;
        private String rentalmode;
        private String communityname;
        /**
         * Room, parlor and washroom are separate strings with no numeric check, so a value such as
         * "3" must be parsed before any arithmetic.
         */
        private String room;
        private String parlor;
        private String washroom;
        private String area;
        private String decoration;
        /**
         * The price is also a string, and this class sets neither its unit nor its format.
         */
        private String price;
        // Read by the listing detail only (the row is handed on as a RentalCenterReleaseRequestEntity).
        private String houseid;
        private String floor;
        private String storey;
        private String face;
        private String paymentmode;
        private String describes;

        public List<String> getPhotos() {
            return photos;
        }

        public String getCheckstatus() {
            return checkstatus;
        }

        public String getReleasetype() {
            return releasetype;
        }

        public String getRentalmode() {
            return rentalmode;
        }

        public String getCommunityname() {
            return communityname;
        }

        public String getRoom() {
            return room;
        }

        public String getParlor() {
            return parlor;
        }

        public String getWashroom() {
            return washroom;
        }

        public String getArea() {
            return area;
        }

        public String getDecoration() {
            return decoration;
        }

        public String getPrice() {
            return price;
        }
    }
}
