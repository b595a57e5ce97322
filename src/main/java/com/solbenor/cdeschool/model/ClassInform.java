/*
 * Holds one class notice and lets Android pass it between components as a Parcelable:
 * writeToParcel flattens the five fields and CREATOR rebuilds an object through the Parcel
 * constructor.
 */
package com.solbenor.cdeschool.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class notice.
 */
public class ClassInform implements Parcelable {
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

    public ClassInform() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (id, title, content,
     * fbrName, fbsj); a Parcel carries no field names, so reordering one side alone shifts every
     * later value.
     */
    protected ClassInform(Parcel in) {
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
        // None of the fields is a file descriptor, so no content flags are set.
        return 0;
    }

    public static final Creator<ClassInform> CREATOR = new Creator<ClassInform>() {
        @Override
        public ClassInform createFromParcel(Parcel in) {
            return new ClassInform(in);
        }

        @Override
        public ClassInform[] newArray(int size) {
            return new ClassInform[size];
        }
    };
}
