/*
 * Holds one class event as five strings that are read through getters and carried between
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the fields in the
 * same fixed order, and CREATOR is how Android rebuilds an instance from a parcel.
 */
package com.solbenor.cdeschool.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class event.
 */
public class ClassEvent implements Parcelable {
    private String id;
    private String title;
    private String content;
    private String fbrName;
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

    public String getFbrName() {
        return fbrName;
    }

    public String getFbsj() {
        return fbsj;
    }

    public ClassEvent() {
    }

    /**
     * Reads the strings in the exact order writeToParcel writes them; changing either order alone
     * mixes up the fields.
     */
    protected ClassEvent(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        fbrName = in.readString();
        fbsj = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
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
     * Android looks this static field up by name to turn parcels, such as intent extras, back into
     * ClassEvent objects.
     */
    public static final Creator<ClassEvent> CREATOR = new Creator<ClassEvent>() {
        @Override
        public ClassEvent createFromParcel(Parcel in) {
            return new ClassEvent(in);
        }

        @Override
        public ClassEvent[] newArray(int size) {
            return new ClassEvent[size];
        }
    };
}
