/*
 * Holds one news type's code and name, and a wrapper that lists the types of one reply.
 */
package com.velvara.property.entities;

import java.util.List;

/** A news type (CommunityRequester.getCommunityNewTypeList): the type code and its name. */
public class CommunityNewTypeEntity {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public static class CommunityNewTypeListEntity {
        /**
         * Unlike the news page list, this one starts null, so callers must check it.
         */
        private List<CommunityNewTypeEntity> list;

        public List<CommunityNewTypeEntity> getList() {
            return list;
        }
    }
}
