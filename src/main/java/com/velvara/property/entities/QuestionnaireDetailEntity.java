package com.velvara.property.entities;

/** A questionnaire: ncontent is its page's address. */
public class QuestionnaireDetailEntity {
    private String ncontent;

    public String getNcontent() {
        return ncontent;
    }
}
