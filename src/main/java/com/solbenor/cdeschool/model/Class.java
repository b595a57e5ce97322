package com.solbenor.cdeschool.model;

/**
 * A school class; bzrId is its head teacher's user id.
 */
public class Class {
    private long id;
    private String className;
    private String school;
    private long bzrId;

    public long getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public String getSchool() {
        return school;
    }

    public long getBzrId() {
        return bzrId;
    }
}
