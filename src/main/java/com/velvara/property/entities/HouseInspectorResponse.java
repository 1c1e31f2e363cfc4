package com.velvara.property.entities;

/** The answer of the house inspector request: who inspected, when, and the report. */
public class HouseInspectorResponse {
    private String inspector;
    private String inspecttime;
    private String content;

    public String getInspector() {
        return inspector;
    }

    public String getInspecttime() {
        return inspecttime;
    }

    public String getContent() {
        return content;
    }
}
