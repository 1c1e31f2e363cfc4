package com.velvara.property.entities.request;

/** The rid of what a request removes or rates; also the reply of a rating. */
public class DeleteRequestEntity {

    private String rid;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
