/*
 * A typical wrong question that Android can pass between components: writeToParcel flattens its
 * five fields and CREATOR rebuilds it through the Parcel constructor.
 */
package com.solbenor.cdeschool.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A typical wrong question (典型错题).
 */
public class Dxct implements Parcelable {
    private long id;
    private String title;
    private String content;
    private String fbrName;
    private String fbsj;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getFbrName() {
        return fbrName;
    }

    public String getFbsj() {
        return fbsj;
    }

    public Dxct() {
    }

    /**
     * Must read in writeToParcel's order, the long id first and then the four strings; the Parcel
     * has no names, so a mismatch puts values in the wrong fields or misreads the stream.
     */
    protected Dxct(Parcel in) {
        id = in.readLong();
        title = in.readString();
        content = in.readString();
        fbrName = in.readString();
        fbsj = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(fbrName);
        dest.writeString(fbsj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild Dxct objects and arrays when unparcelling.
     */
    public static final Creator<Dxct> CREATOR = new Creator<Dxct>() {
        @Override
        public Dxct createFromParcel(Parcel in) {
            return new Dxct(in);
        }

        @Override
        public Dxct[] newArray(int size) {
            return new Dxct[size];
        }
    };
}
