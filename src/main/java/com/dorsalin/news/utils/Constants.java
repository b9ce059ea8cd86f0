package com.dorsalin.news.utils;

/**
 * Constant values shared by the screens.
 */
public class Constants {

    /**
     * Folder, under external storage, that holds the profile pictures taken, sampled or
     * downloaded at sign-in (see GeneralFunctions.setUpImageFile).
     */
    public static final String LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS = "News/UserPhotos";
}
