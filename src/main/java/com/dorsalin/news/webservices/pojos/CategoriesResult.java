package com.dorsalin.news.webservices.pojos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A post category. Parcelable; the constructor and writeToParcel keep the same field order.
 */
public class CategoriesResult implements Parcelable {

    public String objectId;

    public String name;

    /**
     * The category picture, written with writeValue so it may be null.
     */
    public PojoUploadImage image;

    /**
     * Whether the signed-in user subscribes to this category.
     */
    public boolean subscribed;

    /**
     * The order is objectId, name, image, subscribed, matching writeToParcel; changing one side
     * alone shifts every field after it.
     */
    protected CategoriesResult(Parcel in) {
        objectId = in.readString();
        name = in.readString();
        // The class loader lets readValue rebuild the PojoUploadImage; a null that was written
        // comes back null.
        image = (PojoUploadImage) in.readValue(PojoUploadImage.class.getClassLoader());
        subscribed = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(name);
        dest.writeValue(image);
        // The boolean is stored as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (subscribed ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CategoriesResult> CREATOR = new Parcelable.Creator<CategoriesResult>() {
        @Override
        public CategoriesResult createFromParcel(Parcel in) {
            return new CategoriesResult(in);
        }

        @Override
        public CategoriesResult[] newArray(int size) {
            return new CategoriesResult[size];
        }
    };
}
