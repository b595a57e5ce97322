/*
 * A student assessment item holding a title, the jsrName and fbrName names, the school and the
 * class name, all exposed through getters.
 */
package com.solbenor.cdeschool.model;

/**
 * A student assessment item.
 */
public class Xspg {
    private String title;
    private String jsrName;
    private String fbrName;
    private String school;
    private String className;

    public String getTitle() {
        return title;
    }

    public String getJsrName() {
        return jsrName;
    }

    public String getFbrName() {
        return fbrName;
    }

    public String getSchool() {
        return school;
    }

    public String getClassName() {
        return className;
    }
}
