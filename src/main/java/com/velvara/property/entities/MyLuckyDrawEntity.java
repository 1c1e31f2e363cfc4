package com.velvara.property.entities;

import java.util.List;

/** The signed-in user's lucky draws (FamilyRequest.getMyLuckyDraw): each one's title and prize. */
public class MyLuckyDrawEntity {
    private List<LuckyDraw> list;

    public List<LuckyDraw> getList() {
        return list;
    }

    public static class LuckyDraw {
        private String title;
        private String prize;

        public String getTitle() {
            return title;
        }

        public String getPrize() {
            return prize;
        }
    }
}
