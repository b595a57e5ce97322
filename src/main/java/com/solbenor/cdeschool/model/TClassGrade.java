package com.solbenor.cdeschool.model;

/**
 * A grade row of a grade leader: one class of his grade; flag "1" marks a manager.
 */
public class TClassGrade {
    private Long classid;
    private String flag;

    public Long getClassid() {
        return classid;
    }

    public String getFlag() {
        return flag;
    }
}
