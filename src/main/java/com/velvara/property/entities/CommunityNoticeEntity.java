/*
 * Holds one notice row's rid, title, photo and date, all under n-prefixed names, plus a page
 * wrapper of rows.
 */
package com.velvara.property.entities;

import java.util.ArrayList;
import java.util.List;

/** A community notice in the notice list. */
public class CommunityNoticeEntity {

    private String rid;
    private String ntitle;
    private String nphoto;
    private String ndate;

    public String getRid() {
        return rid;
    }

    public String getNtitle() {
        return ntitle;
    }

    public String getNphoto() {
        return nphoto;
    }

    public String getNdate() {
        return ndate;
    }

    /** One page of the list. */
    public static class CommunityNoticeListEntity {
        /**
         * Starts as an empty ArrayList, so a page built by the no-argument constructor yields an
         * empty list, not null.
         */
        private List<CommunityNoticeEntity> list = new ArrayList<>();

        public List<CommunityNoticeEntity> getList() {
            return list;
        }
    }
}
