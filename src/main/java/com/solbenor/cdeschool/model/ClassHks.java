/*
 * Holds one meeting room as eight strings, including its id, class id and host id, all read
 * through getters. It is carried between components as a Parcelable: writeToParcel and the Parcel
 * constructor process the eight fields in one shared order, and CREATOR rebuilds instances.
 * Because every id is a String here, a caller comparing zcr with a numeric user id has to convert
 * one side first.
 */
package com.solbenor.cdeschool.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class meeting room (会客室); zcr is the host's user id.
 */
public class ClassHks implements Parcelable {
    private String id;
    private String title;
    private String content;
    private String zcr;
    private String zcrName;
    private String classId;
    private String className;
    private String fbsj;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getZcr() {
        return zcr;
    }

    public String getZcrName() {
        return zcrName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getFbsj() {
        return fbsj;
    }

    public ClassHks() {
    }

    /**
     * Reads the eight strings in the same order writeToParcel writes them; adding a field means
     * adding it at the same position in both.
     */
    protected ClassHks(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        zcr = in.readString();
        zcrName = in.readString();
        classId = in.readString();
        className = in.readString();
        fbsj = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(zcr);
        dest.writeString(zcrName);
        dest.writeString(classId);
        dest.writeString(className);
        dest.writeString(fbsj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field by name to rebuild ClassHks objects from a parcel, for
     * example when one arrives as an intent extra.
     */
    public static final Creator<ClassHks> CREATOR = new Creator<ClassHks>() {
        @Override
        public ClassHks createFromParcel(Parcel in) {
            return new ClassHks(in);
        }

        @Override
        public ClassHks[] newArray(int size) {
            return new ClassHks[size];
        }
    };
}
