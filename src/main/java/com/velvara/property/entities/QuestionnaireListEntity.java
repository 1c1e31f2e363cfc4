package com.velvara.property.entities;

import java.util.ArrayList;
import java.util.List;

/** A questionnaire in the questionnaire list. */
public class QuestionnaireListEntity {

    private String rid;
    private String name;

    public String getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }

    /** One page of the list. */
    public static class QuestionnaireListListEntity {
        private List<QuestionnaireListEntity> list = new ArrayList<>();

        public List<QuestionnaireListEntity> getList() {
            return list;
        }
    }
}
