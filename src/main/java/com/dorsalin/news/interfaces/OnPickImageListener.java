package com.dorsalin.news.interfaces;

/**
 * Receives what a sign-in source hands back for the profile: the Facebook id, the Facebook
 * picture URL with the user's name, the local copy of a downloaded picture (see DownloadImage),
 * and a country code.
 */
public interface OnPickImageListener {

    void setCountryCode(String code);

    /**
     * SocialLoginFragment calls this just before returnImage(String, String) when the Facebook
     * profile arrives.
     */
    void returnFBId(String fbId);

    /**
     * The picture is a remote URL here, not a local file.
     */
    void returnImage(String imagePath, String username);

    /**
     * The picture is a local file path here.
     */
    void returnImage(String imagePath);
}
