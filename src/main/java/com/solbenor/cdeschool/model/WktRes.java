/*
 * A micro-lesson resource with its type name, name, jianjie text and click count, all read through
 * getters.
 */
package com.solbenor.cdeschool.model;

/**
 * A micro-lesson resource.
 */
public class WktRes {
    private String typeName;
    private String name;
    private String jianjie;
    private int clickCount;

    public String getTypeName() {
        return typeName;
    }

    public String getName() {
        return name;
    }

    public String getJianjie() {
        return jianjie;
    }

    public int getClickCount() {
        return clickCount;
    }
}
