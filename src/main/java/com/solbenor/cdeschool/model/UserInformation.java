package com.solbenor.cdeschool.model;

/**
 * A member of a meeting room's class, with his role and whether he was kicked out.
 */
public class UserInformation {
    private long id;
    private String realName;
    private int identity;
    private String picture;
    private boolean bzr;
    private boolean zcr;
    private boolean jy;

    public long getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public int getIdentity() {
        return identity;
    }

    public String getPicture() {
        return picture;
    }

    public boolean isBzr() {
        return bzr;
    }

    public boolean isZcr() {
        return zcr;
    }

    public boolean isJy() {
        return jy;
    }
}
