package com.velvara.property.entities.request;

/** Signs the user up for event rid with participantnumber people. */
public class ActApplySignRequestEntity {

    private String rid;
    private String participantnumber;

    public ActApplySignRequestEntity(String rid, String participantnumber) {
        this.rid = rid;
        this.participantnumber = participantnumber;
    }
}
