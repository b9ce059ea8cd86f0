/*
 * Shared base for the sign-in fragments. onActivityCreated sets up the prefs, the progress dialog
 * and a FacebookLogin that reports back through the listener methods here, and onActivityResult
 * passes results on to it. When the profile arrives, its id, picture URL and name go to the image
 * listener a subclass sets. apiUploadFile and apiUpdateUser form a two-step chain: the upload's
 * reply supplies the file name, then the user update stores the returned user in prefs.
 */
package com.dorsalin.news.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dorsalin.news.interfaces.FacebookLoginListener;
import com.dorsalin.news.interfaces.OnPickImageListener;
import com.dorsalin.news.utils.FacebookLogin;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.Log;
import com.dorsalin.news.utils.Prefs;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.pojos.PojoGetUpdatedUser;
import com.dorsalin.news.webservices.pojos.PojoUploadImage;

import com.facebook.GraphResponse;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the sign-in screens: holds the Facebook login, the prefs and the progress dialog, and
 * uploads the signed-in user's picture (the files endpoint, then the user's profilePicture).
 */
public abstract class SocialLoginFragment extends Fragment implements FacebookLoginListener {

    protected FacebookLogin mFacebookLogin;
    protected Prefs mPrefs;
    protected Dialog mProgressDialog;
    /**
     * The signed-in user's objectId; the uploaded picture is set on this user.
     */
    protected String objectId;
    /**
     * Set through setImageListener; while it is null, the Facebook profile is ignored.
     */
    protected OnPickImageListener mImageListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPrefs = Prefs.with(getActivity());
        mProgressDialog = GeneralFunctions.createProgressDialog(getActivity());
        // Subclasses that override this must call super first, since mPrefs, mProgressDialog and
        // mFacebookLogin are only created here.
        mFacebookLogin = new FacebookLogin(this);
    }

    /**
     * Receives the Facebook profile (id, picture URL and name) once a Facebook login succeeds.
     */
    public void setImageListener(OnPickImageListener listener) {
        mImageListener = listener;
    }

    /**
     * Nothing to do on success alone; the profile follows through onGetprofileSuccess.
     */
    @Override
    public void onFbLoginSuccess() {
    }

    @Override
    public void onFbLoginCancel() {
        Log.e("facebook_login", "cancelled");
    }

    @Override
    public void onFbLoginError() {
        GeneralFunctions.showRetrofitError(getView(), true);
    }

    @Override
    public void onGetprofileSuccess(JSONObject object, GraphResponse response) {
        if (mImageListener != null) {
            mImageListener.returnFBId(object.optString("id"));
            // A missing picture or data object yields null here and an empty URL below, rather
            // than a NullPointerException.
            JSONObject data = object.optJSONObject("picture") == null ? null : object.optJSONObject("picture").optJSONObject("data");
            mImageListener.returnImage(data == null ? "" : data.optString("url"), object.optString("name"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code.
        mFacebookLogin.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the picture file, then sets it as objectId's profile picture. Runs on after the
     * screen has closed, so it reports failures to the log only.
     */
    public void apiUploadFile(String path) {
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), new File(path));
        RestClient.getRestImageClient().apiUploadFile(body).enqueue(new Callback<PojoUploadImage>() {
            @Override
            public void onResponse(Call<PojoUploadImage> call, Response<PojoUploadImage> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The upload's reply carries the stored file's name, which the second request
                    // needs, so the user update waits for it.
                    apiUpdateUser(response.body());
                } else {
                    Log.e("upload_file", "" + response.code());
                }
            }

            @Override
            public void onFailure(Call<PojoUploadImage> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void apiUpdateUser(PojoUploadImage file) {
        HashMap<String, String> hashMap = new HashMap<>();
        // objectId is read when this runs, after the upload, so it must be set by then.
        hashMap.put("userId", objectId);
        hashMap.put("fileName", file.name);
        RestClient.getRestClient().apiUpdateUser(hashMap).enqueue(new Callback<PojoGetUpdatedUser>() {
            @Override
            public void onResponse(Call<PojoGetUpdatedUser> call, Response<PojoGetUpdatedUser> response) {
                if (response.isSuccessful() && response.body() != null && response.body().result != null) {
                    // Only a reply that carries a user replaces the saved user_data; otherwise the
                    // saved copy stays as it was.
                    mPrefs.save("user_data", response.body().result);
                }
            }

            @Override
            public void onFailure(Call<PojoGetUpdatedUser> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
