/*
 * A holder for one sign-up row, plus a nested wrapper whose list holds many rows. Every field is a
 * private String with a getter but no setter or constructor, so values stay null unless the fields
 * are written directly. The participant number must be parsed before any arithmetic.
 */
package com.velvara.property.entities;

import java.util.List;

/** One sign-up to an event: who, when, how many people, from where, and a photo. */
public class ActApplyListEntity {

    private String participantid;
    private String participantname;
    private String registrationtime;
    private String participantnumber;
    private String participantlocation;
    private String participantphoto;

    public String getParticipantid() {
        return participantid;
    }

    public String getParticipantname() {
        return participantname;
    }

    public String getRegistrationtime() {
        return registrationtime;
    }

    public String getParticipantnumber() {
        return participantnumber;
    }

    public String getParticipantlocation() {
        return participantlocation;
    }

    public String getParticipantphoto() {
        return participantphoto;
    }

    public static class ActApplyListListEntity {
        private List<ActApplyListEntity> list;

        /**
         * Returns the list field itself, which stays null unless something writes it.
         */
        public List<ActApplyListEntity> getList() {
            return list;
        }
    }
}
