package com.solbenor.cdeschool.model;

/**
 * A reply under a class-event comment; bhfr is the user replied to, 0 for none.
 */
public class ClassEventCommentReply {
    private long hfr;
    private String hfrName;
    private long bhfr;
    private String bhfrName;
    private String hfcontent;

    public long getHfr() {
        return hfr;
    }

    public String getHfrName() {
        return hfrName;
    }

    public long getBhfr() {
        return bhfr;
    }

    public String getBhfrName() {
        return bhfrName;
    }

    public String getHfcontent() {
        return hfcontent;
    }
}
