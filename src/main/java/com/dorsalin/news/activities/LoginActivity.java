/*
 * Runs phone sign-in as two taps that must come in order. Send Code posts the phone and country
 * code and, on success, stores the returned UserLoginResult and reveals the code row. Verify
 * compares the typed code with that stored result and, on a match, pushes LoginFragment with it
 * into flLoginContainer. mVerification is the state the two steps share, and one progress dialog
 * covers the request.
 */
package com.dorsalin.news.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.dorsalin.news.R;
import com.dorsalin.news.fragments.LoginFragment;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.api.WebConstants;
import com.dorsalin.news.webservices.pojos.PojoGetUpdatedUser;
import com.dorsalin.news.webservices.pojos.UserLoginResult;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Phone sign-in, started by GeneralFunctions.checkIfLogin: takes the country code and phone, asks
 * for a verification code, checks the typed code against it, then shows the profile step
 * (LoginFragment), which finishes this activity once signed in.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etCountryCode, etPhone, etCode;
    /**
     * Null until a verification-code request succeeds, and Verify rejects every code while it is
     * null. A later Send Code overwrites it, so only the newest code is accepted.
     */
    private UserLoginResult mVerification;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etCountryCode = (EditText) findViewById(R.id.etCountryCode);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        findViewById(R.id.tvSendCode).setOnClickListener(this);
        findViewById(R.id.tvVerify).setOnClickListener(this);
        mProgressDialog = GeneralFunctions.createProgressDialog(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSendCode:
                // Only the phone is required. A blank country code is still sent, as an empty
                // string.
                if (etPhone.getText().toString().trim().isEmpty()) {
                    etPhone.setError(getString(R.string.msg_empty_phone));
                } else {
                    apiGetVerificationCode();
                }
                break;
            case R.id.tvVerify:
                // String.valueOf turns the stored code into text before comparing it with the
                // trimmed field. For example, a stored 4821 becomes "4821", so "4821" and " 4821 "
                // match but "04821" does not.
                if (mVerification == null || !String.valueOf(mVerification.verificationCode).equals(etCode.getText().toString().trim())) {
                    etCode.setError(getString(R.string.msg_wrong_code));
                } else {
                    // Closes the keyboard before the profile step covers the form.
                    GeneralFunctions.hideKeyboard(this);
                    GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), LoginFragment.newInstance(mVerification),
                            "", R.id.flLoginContainer, true, false, 0).commit();
                }
                break;
        }
    }

    private void apiGetVerificationCode() {
        // When offline, the error is shown and no request is made, so the dialog is never shown.
        if (!GeneralFunctions.isOnline(this)) {
            GeneralFunctions.showNetworkError(findViewById(android.R.id.content), true);
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(WebConstants.PARAM_PHONE, etPhone.getText().toString().trim());
        hashMap.put(WebConstants.PARAM_COUNTRY_CODE, etCountryCode.getText().toString().trim());
        // Shown just before enqueueing, and each callback dismisses it first.
        mProgressDialog.show();
        RestClient.getRestClient().apiGetVerificationCode(hashMap).enqueue(new Callback<PojoGetUpdatedUser>() {
            @Override
            public void onResponse(Call<PojoGetUpdatedUser> call, Response<PojoGetUpdatedUser> response) {
                mProgressDialog.dismiss();
                // Only a 2xx response with a non-null result counts. Anything else leaves the
                // earlier mVerification and the code row as they were.
                if (response.isSuccessful() && response.body() != null && response.body().result != null) {
                    mVerification = response.body().result;
                    findViewById(R.id.llCode).setVisibility(View.VISIBLE);
                } else {
                    GeneralFunctions.showRetrofitError(findViewById(android.R.id.content), true);
                }
            }

            @Override
            public void onFailure(Call<PojoGetUpdatedUser> call, Throwable t) {
                mProgressDialog.dismiss();
                GeneralFunctions.showRetrofitError(findViewById(android.R.id.content), true);
            }
        });
    }
}
