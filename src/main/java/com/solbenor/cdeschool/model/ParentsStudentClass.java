/*
 * Pairs a parent's id, name and pIden with the names of the student and class, plus a boolean
 * check flag that is false unless something sets it; every field is read through getters.
 */
package com.solbenor.cdeschool.model;

/**
 * A parent with the student and class he belongs to.
 */
public class ParentsStudentClass {
    private long pId;
    private String pName;
    private String pIden;
    private String sName;
    private String cName;
    private boolean check;

    public long getpId() {
        return pId;
    }

    public String getpName() {
        return pName;
    }

    public String getpIden() {
        return pIden;
    }

    public String getsName() {
        return sName;
    }

    public String getcName() {
        return cName;
    }

    public boolean isCheck() {
        return check;
    }
}
