package com.solbenor.cdeschool.model;

/**
 * A teacher of a class; bzrId is that class's head teacher.
 */
public class TeacherClass {
    private long tId;
    private String tName;
    private long bzrId;

    public long gettId() {
        return tId;
    }

    public String gettName() {
        return tName;
    }

    public long getBzrId() {
        return bzrId;
    }
}
