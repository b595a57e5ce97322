/*
 * Holds one meeting-room comment with its author fields, text and reply list, exposed only through
 * getters. Its values come from code outside the class, since it has neither setters nor
 * constructor arguments.
 */
package com.solbenor.cdeschool.model;

import java.util.List;

/**
 * A comment in a meeting room with its replies.
 */
public class ClassHksComment {
    private long id;
    private String plrName;
    private String plsj;
    private String content;
    private String plrPicture;
    /**
     * Holds ClassHksCommentReply items under the same name, cecrs, that ClassEventComment uses for
     * its replies.
     */
    private List<ClassHksCommentReply> cecrs;

    public long getId() {
        return id;
    }

    public String getPlrName() {
        return plrName;
    }

    public String getPlsj() {
        return plsj;
    }

    public String getContent() {
        return content;
    }

    public String getPlrPicture() {
        return plrPicture;
    }

    public List<ClassHksCommentReply> getCecrs() {
        return cecrs;
    }
}
