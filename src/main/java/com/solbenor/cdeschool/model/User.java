package com.solbenor.cdeschool.model;

/**
 * The signed-in user as the server sends it; identity 1 teacher, 2 parent, 3 student.
 */
public class User {
    private long id;
    private String realName;
    private int identity;
    private String token;
    private String picture;

    public long getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public int getIdentity() {
        return identity;
    }

    public String getToken() {
        return token;
    }

    public String getPicture() {
        return picture;
    }
}
