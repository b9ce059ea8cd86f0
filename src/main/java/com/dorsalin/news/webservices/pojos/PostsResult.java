/*
 * Post record that can be passed inside an Android Parcel. writeToParcel writes every field in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two must always change together. Nested objects go through writeValue and
 * readValue, which record each value's type and keep nulls. The keywords list and the two flags
 * use single marker bytes instead.
 */
package com.dorsalin.news.webservices.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PostsResult implements Parcelable {
    /**
     * Stored behind a presence byte, so a null list survives the trip as null rather than as an
     * empty list.
     */
    public List<String> keywords;

    public PublishedDate publishedAt;

    public CategoriesResult category;

    public String type;

    public String title;

    public String description;

    public int likes;

    public int views;

    public int comments;

    public int favourites;

    public String content;

    public String createdAt;

    public String duration;

    public String youtubeId;

    public boolean myLike;

    public boolean myFavourite;

    public PostsResult post;

    public String objectId;

    public PojoUploadImage media;

    public String link;

    public PojoUploadImage mediaThumbnail;

    public UserLoginResult fromUser;

    /**
     * Each read here must line up with the matching write in writeToParcel; one read out of step
     * shifts every later field onto the wrong data.
     */
    protected PostsResult(Parcel in) {
        // Byte 0x01 means a list follows; 0x00 means keywords was null and nothing else was
        // written for it.
        if (in.readByte() == 0x01) {
            keywords = new ArrayList<String>();
            in.readList(keywords, String.class.getClassLoader());
        } else {
            keywords = null;
        }
        publishedAt = (PublishedDate) in.readValue(PublishedDate.class.getClassLoader());
        category = (CategoriesResult) in.readValue(CategoriesResult.class.getClassLoader());
        type = in.readString();
        title = in.readString();
        description = in.readString();
        likes = in.readInt();
        views = in.readInt();
        comments = in.readInt();
        favourites = in.readInt();
        content = in.readString();
        createdAt = in.readString();
        duration = in.readString();
        youtubeId = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 0x01 or 0x00.
        myLike = in.readByte() != 0x00;
        myFavourite = in.readByte() != 0x00;
        // post is itself a PostsResult, so readValue rebuilds the nested copy through CREATOR
        // again, or yields null if none was written.
        post = (PostsResult) in.readValue(PostsResult.class.getClassLoader());
        objectId = in.readString();
        media = (PojoUploadImage) in.readValue(PojoUploadImage.class.getClassLoader());
        link = in.readString();
        mediaThumbnail = (PojoUploadImage) in.readValue(PojoUploadImage.class.getClassLoader());
        fromUser = (UserLoginResult) in.readValue(UserLoginResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no special objects such as file descriptors are in the
        // parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The marker byte must come before the list so the constructor can tell whether to read
        // one.
        if (keywords == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(keywords);
        }
        dest.writeValue(publishedAt);
        dest.writeValue(category);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(likes);
        dest.writeInt(views);
        dest.writeInt(comments);
        dest.writeInt(favourites);
        dest.writeString(content);
        dest.writeString(createdAt);
        dest.writeString(duration);
        dest.writeString(youtubeId);
        // Each boolean goes out as one byte: true as 0x01, false as 0x00.
        dest.writeByte((byte) (myLike ? 0x01 : 0x00));
        dest.writeByte((byte) (myFavourite ? 0x01 : 0x00));
        dest.writeValue(post);
        dest.writeString(objectId);
        dest.writeValue(media);
        dest.writeString(link);
        dest.writeValue(mediaThumbnail);
        dest.writeValue(fromUser);
    }

    /**
     * Android finds this public static CREATOR field by name when it rebuilds a PostsResult from a
     * Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PostsResult> CREATOR = new Parcelable.Creator<PostsResult>() {
        @Override
        public PostsResult createFromParcel(Parcel in) {
            return new PostsResult(in);
        }

        // Gives the framework an empty typed array of the requested size to fill.
        @Override
        public PostsResult[] newArray(int size) {
            return new PostsResult[size];
        }
    };
}
