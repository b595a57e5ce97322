/*
 * Holds one student's evaluation record and travels between Android components as a Parcelable.
 * Its setters let the app fill or change the record before it is passed on. writeToParcel writes
 * all thirteen fields, and the Parcel constructor reads them back in the same order. CREATOR hooks
 * that constructor into Android's unparcelling.
 */
package com.solbenor.cdeschool.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One student's evaluation on a form: content holds the scores, comma-separated; isPj 1 once scored.
 */
public class EpjContent implements Parcelable {
    private long classId;
    private String content;
    private int identity;
    private int isPj;
    private int isZp;
    private long pId;
    private long stuId;
    private String time;
    private long userId;
    private String userName;
    private String wjmc;
    private String py;
    private long mbId;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getIsPj() {
        return isPj;
    }

    public void setIsPj(int isPj) {
        this.isPj = isPj;
    }

    public int getIsZp() {
        return isZp;
    }

    public void setIsZp(int isZp) {
        this.isZp = isZp;
    }

    public long getpId() {
        return pId;
    }

    public void setpId(long pId) {
        this.pId = pId;
    }

    public long getStuId() {
        return stuId;
    }

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWjmc() {
        return wjmc;
    }

    public void setWjmc(String wjmc) {
        this.wjmc = wjmc;
    }

    public String getPy() {
        return py;
    }

    public long getMbId() {
        return mbId;
    }

    public EpjContent() {
    }

    /**
     * The read order must match writeToParcel field for field. Values are read purely by type and
     * position, so swapping two longs, say pId and stuId, would silently exchange their values.
     * Swapping a long with a string would misread everything after it.
     */
    protected EpjContent(Parcel in) {
        classId = in.readLong();
        content = in.readString();
        identity = in.readInt();
        isPj = in.readInt();
        isZp = in.readInt();
        pId = in.readLong();
        stuId = in.readLong();
        time = in.readString();
        userId = in.readLong();
        userName = in.readString();
        wjmc = in.readString();
        py = in.readString();
        mbId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a partner read at the same position in the Parcel constructor; a new
        // field must be added to both at the same place.
        dest.writeLong(classId);
        dest.writeString(content);
        dest.writeInt(identity);
        dest.writeInt(isPj);
        dest.writeInt(isZp);
        dest.writeLong(pId);
        dest.writeLong(stuId);
        dest.writeString(time);
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeString(wjmc);
        dest.writeString(py);
        dest.writeLong(mbId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel when an EpjContent comes out of an Intent or Bundle, and
     * newArray for arrays of them.
     */
    public static final Creator<EpjContent> CREATOR = new Creator<EpjContent>() {
        @Override
        public EpjContent createFromParcel(Parcel in) {
            return new EpjContent(in);
        }

        @Override
        public EpjContent[] newArray(int size) {
            return new EpjContent[size];
        }
    };
}
