/*
 * Holds a date string in the iso field and carries it through an Android Parcel as one string. The
 * Parcel constructor overwrites the empty default with whatever was written, so a null iso comes
 * back as null.
 */
package com.dorsalin.news.webservices.pojos;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishedDate implements Parcelable {

    public String iso = "";

    protected PublishedDate(Parcel in) {
        iso = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iso);
    }

    /**
     * PostsResult reaches this CREATOR through readValue when it rebuilds its publishedAt field.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PublishedDate> CREATOR = new Parcelable.Creator<PublishedDate>() {
        @Override
        public PublishedDate createFromParcel(Parcel in) {
            return new PublishedDate(in);
        }

        @Override
        public PublishedDate[] newArray(int size) {
            return new PublishedDate[size];
        }
    };
}
