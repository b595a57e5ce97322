/*
 * Holds one comment with its author fields, text and list of replies, read only through getters.
 * There are no setters or constructor arguments, so the values are set by code outside this class.
 */
package com.solbenor.cdeschool.model;

import java.util.List;

/**
 * A comment on a class event with its replies.
 */
public class ClassEventComment {
    private long id;
    private String plrName;
    private String plsj;
    private String content;
    private String plrPicture;
    /**
     * Replies under this comment, each a ClassEventCommentReply; the getter returns this same list
     * object.
     */
    private List<ClassEventCommentReply> cecrs;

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

    public List<ClassEventCommentReply> getCecrs() {
        return cecrs;
    }
}
