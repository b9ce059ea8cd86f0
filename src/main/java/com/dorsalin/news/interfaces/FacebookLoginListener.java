package com.dorsalin.news.interfaces;

import com.facebook.GraphResponse;

import org.json.JSONObject;

/**
 * Outcome of a FacebookLogin. After a read-permission login succeeds, onGetprofileSuccess
 * follows with the "me" object (id, name, picture).
 */
public interface FacebookLoginListener {

    void onFbLoginSuccess();

    void onFbLoginCancel();

    void onFbLoginError();

    /**
     * Fields may be missing; SocialLoginFragment reads them with opt methods and falls back to
     * empty strings.
     */
    void onGetprofileSuccess(JSONObject object, GraphResponse response);
}
