/*
 * User record with several extra text fields that can be passed inside an Android Parcel.
 * writeToParcel and the Parcel constructor handle the same fields in the same order. The nested
 * user and profilePicture objects go through writeValue and readValue, and every other field is an
 * int or a string.
 */
package com.dorsalin.news.webservices.pojos;

import android.os.Parcel;
import android.os.Parcelable;

public class UserLoginResult implements Parcelable {
    public int verificationCode;

    public String text = "";

    public String to = "";

    public String countryCode = "";

    public String from = "";

    /**
     * Another UserLoginResult nested in this one; writeValue keeps it null when absent and parcels
     * it recursively otherwise.
     */
    public UserLoginResult user;

    public String username = "";

    public String fullName = "";

    public String fetchFBPicture = "";

    public String objectId = "";

    public String className = "";

    public String phone = "";

    public PojoUploadImage profilePicture;

    public String tempData = "";

    public String facebookId = "";

    public String gender = "";


    /**
     * Reads must follow the write order, not the field order: user and profilePicture come after
     * phone here because that is where writeToParcel puts them. The empty defaults are
     * overwritten, so a null string comes back null.
     */
    protected UserLoginResult(Parcel in) {
        verificationCode = in.readInt();
        text = in.readString();
        to = in.readString();
        countryCode = in.readString();
        from = in.readString();
        username = in.readString();
        fullName = in.readString();
        fetchFBPicture = in.readString();
        objectId = in.readString();
        className = in.readString();
        phone = in.readString();
        user = (UserLoginResult) in.readValue(UserLoginResult.class.getClassLoader());
        profilePicture = (PojoUploadImage) in.readValue(PojoUploadImage.class.getClassLoader());
        tempData = in.readString();
        facebookId = in.readString();
        gender = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // verificationCode is a primitive int, so it is written directly and cannot be null.
        dest.writeInt(verificationCode);
        dest.writeString(text);
        dest.writeString(to);
        dest.writeString(countryCode);
        dest.writeString(from);
        dest.writeString(username);
        dest.writeString(fullName);
        dest.writeString(fetchFBPicture);
        dest.writeString(objectId);
        dest.writeString(className);
        dest.writeString(phone);
        // writeValue records the object's type so readValue can rebuild it on the other side, or
        // return null.
        dest.writeValue(user);
        dest.writeValue(profilePicture);
        dest.writeString(tempData);
        dest.writeString(facebookId);
        dest.writeString(gender);
    }

    /**
     * Android uses this CREATOR to rebuild users, both directly and for the nested user and
     * fromUser fields that are read with readValue.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<UserLoginResult> CREATOR = new Parcelable.Creator<UserLoginResult>() {
        @Override
        public UserLoginResult createFromParcel(Parcel in) {
            return new UserLoginResult(in);
        }

        @Override
        public UserLoginResult[] newArray(int size) {
            return new UserLoginResult[size];
        }
    };
}
