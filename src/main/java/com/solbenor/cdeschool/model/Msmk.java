/*
 * A course entry: a picture reference and a course name, exposed through getters.
 */
package com.solbenor.cdeschool.model;

/**
 * A course (名师慕课).
 */
public class Msmk {
    private String pic;
    private String kcName;

    public String getPic() {
        return pic;
    }

    public String getKcName() {
        return kcName;
    }
}
