package com.dorsalin.news.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorsalin.news.interfaces.FacebookLoginListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Facebook sign-in through the SDK's LoginManager. The host forwards its onActivityResult here;
 * the outcome goes to the FacebookLoginListener. The login screen is started from the activity
 * or the fragment given, so that one receives the result.
 */
public class FacebookLogin {

    private Activity activity;
    private Fragment fragment;
    private FacebookLoginListener listener;
    private CallbackManager callbackManager;
    /**
     * Set by performLogin: after that login the profile is fetched too.
     */
    private boolean fetchProfile;

    public FacebookLogin(Context context, Activity activity) {
        this.activity = activity;
        init(context);
    }

    /**
     * The fragment must be attached (e.g. from onActivityCreated).
     */
    public FacebookLogin(Fragment fragment) {
        this.fragment = fragment;
        init(fragment.getActivity());
    }

    /**
     * Each FacebookLogin has its own CallbackManager, so the host must forward results to this
     * same instance.
     */
    private void init(Context context) {
        // No manifest merging here, so the SDK's own start-up provider never runs.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        callbackManager = CallbackManager.Factory.create();
        // The callbacks use listener without a null check, so setFacebookLoginListener must be
        // called before any result arrives.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                listener.onFbLoginSuccess();
                // A publish login leaves this false and skips the profile request.
                if (fetchProfile) {
                    getProfile(loginResult);
                }
            }

            @Override
            public void onCancel() {
                Log.e("facebook_login", "cancel");
                listener.onFbLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                // Concatenating with "" turns a null message into "null", which Log accepts.
                Log.e("facebook_login", "" + error.getMessage());
                listener.onFbLoginError();
            }
        });
    }

    public void setFacebookLoginListener(FacebookLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in with the public profile, then fetches id, name and picture.
     */
    public void performLogin() {
        fetchProfile = true;
        if (fragment != null) {
            // With the fragment form, the fragment's own onActivityResult gets the result and must
            // forward it.
            LoginManager.getInstance().logInWithReadPermissions(fragment, Collections.singletonList("public_profile"));
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        }
    }

    /**
     * Asks for the right to publish (for posting a photo).
     */
    public void performLoginforPublish() {
        // This is cleared so that a publish login does not fetch the profile again.
        fetchProfile = false;
        if (fragment != null) {
            LoginManager.getInstance().logInWithPublishPermissions(fragment, Collections.singletonList("publish_actions"));
        } else {
            LoginManager.getInstance().logInWithPublishPermissions(activity, Collections.singletonList("publish_actions"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hosts can forward every result; the CallbackManager acts only on request codes
        // registered for the login.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The "me" object carries id, name and picture.data.url (large).
     */
    private void getProfile(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object means the Graph request failed, and it is reported as a login
                // error.
                if (object != null) {
                    listener.onGetprofileSuccess(object, response);
                } else {
                    listener.onFbLoginError();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
