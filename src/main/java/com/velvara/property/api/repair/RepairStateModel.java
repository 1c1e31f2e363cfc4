/*
 * Carries one repair state record as seven strings, with a getter and setter each and a toString
 * that lists them for logging. Unlike RepairHistoryModel, it does not implement Serializable, so
 * it cannot go through Java serialization as it stands.
 */
package com.velvara.property.api.repair;

public class RepairStateModel{

    /**
     * Every field name starts with a capital letter, and the accessors keep that spelling, for
     * example getID and getQuesDeti.
     */
    private String ID;
    private String ProblemState;
    private String QuesDesc;
    private String QuesDeti;
    private String WholeTime;
    private String WorkOrdState;
    private String RSDate;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getProblemState() {
        return ProblemState;
    }

    public void setProblemState(String ProblemState) {
        this.ProblemState = ProblemState;
    }

    public String getQuesDesc() {
        return QuesDesc;
    }

    public void setQuesDesc(String QuesDesc) {
        this.QuesDesc = QuesDesc;
    }

    public String getQuesDeti() {
        return QuesDeti;
    }

    public void setQuesDeti(String QuesDeti) {
        this.QuesDeti = QuesDeti;
    }

    public String getWholeTime() {
        return WholeTime;
    }

    public void setWholeTime(String WholeTime) {
        this.WholeTime = WholeTime;
    }

    public String getWorkOrdState() {
        return WorkOrdState;
    }

    public void setWorkOrdState(String WorkOrdState) {
        this.WorkOrdState = WorkOrdState;
    }

    public String getRSDate() {
        return RSDate;
    }

    public void setRSDate(String RSDate) {
        this.RSDate = RSDate;
    }

    @Override
    public String toString() {
        // The labels here match the field names exactly. A field that was never set prints as the
        // text null.
        return "RepairStateModel{" +
                "ID='" + ID + '\'' +
                ", ProblemState='" + ProblemState + '\'' +
                ", QuesDesc='" + QuesDesc + '\'' +
                ", QuesDeti='" + QuesDeti + '\'' +
                ", WholeTime='" + WholeTime + '\'' +
                ", WorkOrdState='" + WorkOrdState + '\'' +
                ", RSDate='" + RSDate + '\'' +
                '}';
    }
}
