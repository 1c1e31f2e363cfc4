package com.velvara.property.entities.request;

/** A page of the community's questionnaires: cursor rid, first/refresh/load, page size. */
public class QuestionnaireRequestEntity {
    private String pidt;
    private String ptarget;
    private String psize;

    public QuestionnaireRequestEntity(String pidt, String ptarget, String psize) {
        this.pidt = pidt;
        this.ptarget = ptarget;
        this.psize = psize;
    }

    public String getPtarget() {
        return ptarget;
    }
}
