package com.velvara.property.entities.request;

/** Asks for one questionnaire by rid. */
public class QuestionnaireDetailRequestEntity {
    private String rid;

    public QuestionnaireDetailRequestEntity(String rid) {
        this.rid = rid;
    }
}
