package com.solbenor.cdeschool.model;

/**
 * An evaluation form of a class; mbId is its template id.
 */
public class EpjWj {
    private long id;
    private String wjmc;
    private String time;
    private String school;
    private String className;
    private long mbId;
    /** 1 for a 星级家长 form, 0 for a student form. */
    private int xjjz;

    public long getId() {
        return id;
    }

    public String getWjmc() {
        return wjmc;
    }

    public String getTime() {
        return time;
    }

    public String getSchool() {
        return school;
    }

    public String getClassName() {
        return className;
    }

    public long getMbId() {
        return mbId;
    }

    public int getXjjz() {
        return xjjz;
    }
}
