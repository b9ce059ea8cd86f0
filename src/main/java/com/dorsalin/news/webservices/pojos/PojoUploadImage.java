package com.dorsalin.news.webservices.pojos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file on the backend, as the files endpoint returns it: its name and its public url.
 */
public class PojoUploadImage implements Parcelable {

    public String url;

    public String name;

    /**
     * Reads url, then name, the order writeToParcel writes them.
     */
    protected PojoUploadImage(Parcel in) {
        url = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString carry null, so a null url or name survives the round trip.
        dest.writeString(url);
        dest.writeString(name);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PojoUploadImage> CREATOR = new Parcelable.Creator<PojoUploadImage>() {
        @Override
        public PojoUploadImage createFromParcel(Parcel in) {
            return new PojoUploadImage(in);
        }

        @Override
        public PojoUploadImage[] newArray(int size) {
            return new PojoUploadImage[size];
        }
    };
}
