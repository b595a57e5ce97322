/*
 * An excellent-homework entry that is read through its getters and travels between Android
 * components as a Parcelable, flattened by writeToParcel and rebuilt by CREATOR.
 */
package com.solbenor.cdeschool.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A piece of excellent homework (优秀作业).
 */
public class Xsyxzy implements Parcelable {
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

    public Xsyxzy() {
    }

    /**
     * Field order here mirrors writeToParcel one for one; adding a field means adding it at the
     * same place on both sides, or later values land in the wrong fields.
     */
    protected Xsyxzy(Parcel in) {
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
     * createFromParcel delegates to the Parcel constructor; newArray lets Android rebuild arrays
     * of this type.
     */
    public static final Creator<Xsyxzy> CREATOR = new Creator<Xsyxzy>() {
        @Override
        public Xsyxzy createFromParcel(Parcel in) {
            return new Xsyxzy(in);
        }

        @Override
        public Xsyxzy[] newArray(int size) {
            return new Xsyxzy[size];
        }
    };
}
