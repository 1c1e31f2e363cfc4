package com.velvara.property.common;

/**
 * The screens of one drill code: class-name suffixes (after the package name) of its list and
 * detail activities. A route made with no suffixes names no screen of its own.
 */
public class DrillRoute {
    private final String listClassName;
    private final String detailClassName;

    public DrillRoute() {
        this("", "");
    }

    public DrillRoute(String listClassName, String detailClassName) {
        this.listClassName = listClassName;
        this.detailClassName = detailClassName;
    }

    public String getListClassName() {
        return listClassName;
    }

    public String getDetailClassName() {
        return detailClassName;
    }
}
