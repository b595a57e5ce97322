/*
 * A 阳光小天地 post that travels between Android components as a Parcelable. Unlike the notice-like
 * models, it names its poster in userName rather than fbrName.
 */
package com.solbenor.cdeschool.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A post (阳光小天地).
 */
public class Ygxtd implements Parcelable {
    private long id;
    private String title;
    private String content;
    private String userName;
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

    public String getUserName() {
        return userName;
    }

    public String getFbsj() {
        return fbsj;
    }

    public Ygxtd() {
    }

    /**
     * Reads id, title, content, userName and fbsj in the order writeToParcel writes them; changing
     * the order on one side alone would shift values into the wrong fields.
     */
    protected Ygxtd(Parcel in) {
        id = in.readLong();
        title = in.readString();
        content = in.readString();
        userName = in.readString();
        fbsj = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(userName);
        dest.writeString(fbsj);
    }

    @Override
    public int describeContents() {
        // Zero, since none of the fields is a file descriptor.
        return 0;
    }

    public static final Creator<Ygxtd> CREATOR = new Creator<Ygxtd>() {
        @Override
        public Ygxtd createFromParcel(Parcel in) {
            return new Ygxtd(in);
        }

        @Override
        public Ygxtd[] newArray(int size) {
            return new Ygxtd[size];
        }
    };
}
