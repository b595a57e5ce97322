package com.solbenor.cdeschool.model;

/**
 * A comment of the user's, with the title and type of what it is on.
 */
public class MyComment {
    private String plrName;
    private String plsj;
    private String content;
    private String type;
    private String title;
    private String plrPicture;

    public String getPlrName() {
        return plrName;
    }

    public String getPlsj() {
        return plsj;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPlrPicture() {
        return plrPicture;
    }
}
