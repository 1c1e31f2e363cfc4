/*
 * Holds the details of one repair work order as plain strings, with a getter and setter per field
 * and a toString for logging. Nothing validates or converts values, and every field is null until
 * its setter runs.
 */
package com.velvara.property.api.repair;

public class RepairDetailsModel {

    /**
     * Field names mix lower camel case with capitalized names such as RSDate, CstName, ReportType
     * and ContactPhone. Any code that maps data by field name sees them exactly as written.
     */
    private String workOrderClass;
    private String RSDate;
    private String orgName;
    private String CstName;
    private String customerLevel;
    private String receptionPeople;
    private String responsiblePerson;
    private String rsPeopleName;
    /**
     * ReportType and ContactPhone keep a capital first letter while their neighbours do not. The
     * accessors are still getReportType and getContactPhone.
     */
    private String ReportType;
    private String ContactPhone;
    private String reportBy;
    private String postItGrade;
    /**
     * startTime, wholeTime and aheadDate are strings, so this class does no date parsing or format
     * checking.
     */
    private String startTime;
    private String wholeTime;
    private String aheadDate;
    private String complainedDep;
    private String complainedPeople;
    private String complainedWoId;
    private String questionDesc;
    /**
     * pathStr is stored as one string; nothing in this class splits or parses it.
     */
    private String pathStr;

    /**
     * Each accessor is a plain read or write, with no copying, trimming or null check.
     */
    public String getWorkOrderClass() {
        return workOrderClass;
    }

    public void setWorkOrderClass(String workOrderClass) {
        this.workOrderClass = workOrderClass;
    }

    /**
     * The RSDate accessors keep the upper-case prefix, so they are getRSDate and setRSDate.
     */
    public String getRSDate() {
        return RSDate;
    }

    public void setRSDate(String RSDate) {
        this.RSDate = RSDate;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getCstName() {
        return CstName;
    }

    public void setCstName(String CstName) {
        this.CstName = CstName;
    }

    public String getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(String customerLevel) {
        this.customerLevel = customerLevel;
    }

    public String getReceptionPeople() {
        return receptionPeople;
    }

    public void setReceptionPeople(String receptionPeople) {
        this.receptionPeople = receptionPeople;
    }

    public String getResponsiblePerson() {
        return responsiblePerson;
    }

    public void setResponsiblePerson(String responsiblePerson) {
        this.responsiblePerson = responsiblePerson;
    }

    public String getRsPeopleName() {
        return rsPeopleName;
    }

    public void setRsPeopleName(String rsPeopleName) {
        this.rsPeopleName = rsPeopleName;
    }

    public String getReportType() {
        return ReportType;
    }

    public void setReportType(String ReportType) {
        this.ReportType = ReportType;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String ContactPhone) {
        this.ContactPhone = ContactPhone;
    }

    public String getReportBy() {
        return reportBy;
    }

    public void setReportBy(String reportBy) {
        this.reportBy = reportBy;
    }

    public String getPostItGrade() {
        return postItGrade;
    }

    public void setPostItGrade(String postItGrade) {
        this.postItGrade = postItGrade;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getWholeTime() {
        return wholeTime;
    }

    public void setWholeTime(String wholeTime) {
        this.wholeTime = wholeTime;
    }

    public String getAheadDate() {
        return aheadDate;
    }

    public void setAheadDate(String aheadDate) {
        this.aheadDate = aheadDate;
    }

    public String getComplainedDep() {
        return complainedDep;
    }

    public void setComplainedDep(String complainedDep) {
        this.complainedDep = complainedDep;
    }

    public String getComplainedPeople() {
        return complainedPeople;
    }

    /**
     * The parameter is named ComplainedPeople, but the value is stored in complainedPeople.
     */
    public void setComplainedPeople(String ComplainedPeople) {
        this.complainedPeople = ComplainedPeople;
    }

    public String getComplainedWoId() {
        return complainedWoId;
    }

    /**
     * Likewise, ComplainedWOID is stored in complainedWoId.
     */
    public void setComplainedWoId(String ComplainedWOID) {
        this.complainedWoId = ComplainedWOID;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }

    public String getPathStr() {
        return pathStr;
    }

    public void setPathStr(String pathStr) {
        this.pathStr = pathStr;
    }

    @Override
    public String toString() {
        // Some labels in this string differ from the field names. workOrderClass prints as
        // workordClass1, customerLevel as Cstlevel, responsiblePerson as ResponsiblePersion,
        // rsPeopleName as RSPeoName, startTime as RStartTime and wholeTime as EWholeTime, so
        // search logs by these labels. An unset field prints as the text null, for example
        // OrgName='null'.
        return "RepairDetailsModel{" +
                "workordClass1='" + workOrderClass + '\'' +
                ", RSDate='" + RSDate + '\'' +
                ", OrgName='" + orgName + '\'' +
                ", CstName='" + CstName + '\'' +
                ", Cstlevel='" + customerLevel + '\'' +
                ", ReceptionPeople='" + receptionPeople + '\'' +
                ", ResponsiblePersion='" + responsiblePerson + '\'' +
                ", RSPeoName='" + rsPeopleName + '\'' +
                ", ReportType='" + ReportType + '\'' +
                ", ContactPhone='" + ContactPhone + '\'' +
                ", ReportBy='" + reportBy + '\'' +
                ", PostItGrade='" + postItGrade + '\'' +
                ", RStartTime='" + startTime + '\'' +
                ", EWholeTime='" + wholeTime + '\'' +
                ", AheadDate='" + aheadDate + '\'' +
                ", ComplainedDep='" + complainedDep + '\'' +
                ", ComplainedPeople='" + complainedPeople + '\'' +
                ", ComplainedWOID='" + complainedWoId + '\'' +
                ", QuestionDesc='" + questionDesc + '\'' +
                ", PathStr='" + pathStr + '\'' +
                '}';
    }
}
