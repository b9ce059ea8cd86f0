/*
 * Launcher that does all its work in onCreate and then finishes at once. It loads the settings,
 * restores the saved user's id into ApplicationGlobal and fires two requests whose results go only
 * into Prefs: the app config and, until it succeeds, the installation record. It then starts
 * HomeActivity with any launch extras. The requests are not awaited and finish after this activity
 * has gone, and nothing here uses their result.
 */
package com.dorsalin.news.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.Prefs;
import com.dorsalin.news.utils.SettingsFile;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.api.WebConstants;
import com.dorsalin.news.webservices.pojos.Pojo_Installation.AppInstallation;
import com.dorsalin.news.webservices.pojos.UserLoginResult;
import com.dorsalin.news.webservices.pojos.appConfigData.pojoAppConfig;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. Applies the settings, restores a saved login, fetches the app config and registers
 * the installation, then hands over to HomeActivity with the launching extras (a push "id").
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Banner and interstitial ads are shown while this is set. The app has no purchase that
     * clears it.
     */
    public static boolean SHOW_ADS = true;

    private Prefs mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: RestClient and every screen read the settings.
        SettingsFile.setSettingValues(this);
        mPrefs = Prefs.with(getApplicationContext());

        // A user saved under "user_data" is a previous sign-in, and its objectId becomes the user
        // id that later requests send. Without one, mUserId keeps whatever value it already had.
        UserLoginResult user = mPrefs.getObject("user_data", UserLoginResult.class);
        if (user != null) {
            ApplicationGlobal.mUserId = user.objectId;
        }

        // apiAddInstallation sends ApplicationGlobal.mUserId, so the restore above must run before
        // it.
        apiGetAppConfig();
        apiAddInstallation();

        Intent intent = new Intent(this, HomeActivity.class);
        // getExtras is null for a plain launch, so extras are copied only when they are present.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // finish takes the launcher off the back stack, so Back from HomeActivity doesn't return
        // here.
        finish();
    }

    private void apiGetAppConfig() {
        RestClient.getRestClient().apiGetAppConfig(WebConstants.DEVICE_TYPE, SettingsFile.APP_IDENTIFIER)
                .enqueue(new Callback<pojoAppConfig>() {
                    @Override
                    public void onResponse(Call<pojoAppConfig> call, Response<pojoAppConfig> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().result != null) {
                            // The config is only cached. A failed or rejected fetch leaves any
                            // earlier saved config in place.
                            mPrefs.save("app_config", response.body().result);
                        }
                    }

                    @Override
                    public void onFailure(Call<pojoAppConfig> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Registers this device once; the saved installation is linked to the user after sign-in.
     */
    private void apiAddInstallation() {
        // A failed or rejected request saves nothing, so the next launch tries again.
        if (mPrefs.getString("installation", null) != null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(WebConstants.PARAM_DEVICE_TYPE, WebConstants.DEVICE_TYPE);
        hashMap.put(WebConstants.PARAM_IDENTIFIER, SettingsFile.APP_IDENTIFIER);
        hashMap.put(WebConstants.PARAM_APP_VERSION, "1.0");
        hashMap.put(WebConstants.PARAM_TIMEZONE, GeneralFunctions.getTimezone());
        // Carries the id restored in onCreate, if there was one.
        hashMap.put(WebConstants.PARAM_USER_ID, ApplicationGlobal.mUserId);
        RestClient.getRestClient().apiAddInstallation(hashMap).enqueue(new Callback<AppInstallation>() {
            @Override
            public void onResponse(Call<AppInstallation> call, Response<AppInstallation> response) {
                if (response.isSuccessful() && response.body() != null && response.body().result != null) {
                    mPrefs.save("installation", response.body().result);
                }
            }

            @Override
            public void onFailure(Call<AppInstallation> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
