package com.solbenor.cdeschool.model;

/**
 * One evaluation point: plnr the group it belongs to, plyd the point itself.
 */
public class Epj {
    private String plnr;
    private String plyd;

    public String getPlnr() {
        return plnr;
    }

    public String getPlyd() {
        return plyd;
    }
}
