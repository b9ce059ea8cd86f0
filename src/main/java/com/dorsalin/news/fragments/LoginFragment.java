/*
 * Collects a name, gender and optional profile picture to finish a phone sign-in, then logs the
 * user in through the REST client. The phone number and country code come either from a
 * UserLoginResult or from plain phone and code strings, depending on which newInstance was used.
 * One bottom sheet, held in pickImageDialog, is used both to choose a picture source and to choose
 * gender. onClick tells the gender choices apart by the shared row ids. A picture comes from the
 * gallery, the camera or a Facebook login. It is sampled for display and, after a successful
 * login, either uploaded or first downloaded and then uploaded.
 */
package com.dorsalin.news.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsalin.news.R;
import com.dorsalin.news.interfaces.OnPickImageListener;
import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.CommonEvent;
import com.dorsalin.news.utils.Constants;
import com.dorsalin.news.utils.DownloadImage;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.GetSampledImage;
import com.dorsalin.news.utils.SettingsFile;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.pojos.PojoGetUpdatedUser;
import com.dorsalin.news.webservices.pojos.UserLoginResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses mProgressDialog, mPrefs, objectId, mFacebookLogin and setImageListener from
 * SocialLoginFragment, and implements the callbacks for sampled images and picked images.
 */
public class LoginFragment extends SocialLoginFragment implements View.OnClickListener, GetSampledImage.SampledImageAsyncResp, OnPickImageListener {

    /**
     * Filled only by the string newInstance. validateData ignores them when mData is set.
     */
    private String code, phone;
    private ImageView ivPic;
    /**
     * Path of the chosen picture: a gallery file, the camera output, or the image path passed to
     * returnImage after a Facebook login. It is uploaded after login.
     */
    private String picturePath;
    /**
     * Set before the camera starts, and copied into picturePath only when request code 2 returns
     * RESULT_OK.
     */
    private String capturePath;
    /**
     * Non-null while a sheet is open. The dismiss listeners clear it, so the next tap builds a new
     * sheet.
     */
    private BottomSheetDialog pickImageDialog;
    private TextView tvGender;
    private EditText etFullName;
    /**
     * When set, its countryCode and to fields supply the phone data for login.
     */
    private UserLoginResult mData;
    /**
     * True when picturePath is a Facebook image, which is downloaded before upload after login.
     */
    private boolean isFb = false;

    /**
     * Stores the result under "code", the same key the string factory uses for the country code.
     * onViewCreated tells the two apart because getParcelable returns null for the string variant.
     */
    public static LoginFragment newInstance(UserLoginResult data) {
        LoginFragment mFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("code", data);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    public static LoginFragment newInstance(String phone, String code) {
        LoginFragment mFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("code", code);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivPic = (ImageView) view.findViewById(R.id.ivPic);
        etFullName = (EditText) view.findViewById(R.id.etFullName);
        tvGender = (TextView) view.findViewById(R.id.tvGender);
        tvGender.setOnClickListener(this);
        view.findViewById(R.id.rlImage).setOnClickListener(this);
        view.findViewById(R.id.llFbLayout).setOnClickListener(this);
        // The Facebook row and its divider show only when settings enable them; the click listener
        // is attached either way.
        if (SettingsFile.SHOW_FACEBOOK_BTN) {
            view.findViewById(R.id.llFbLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.linear).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.llFbLayout).setVisibility(View.GONE);
            view.findViewById(R.id.linear).setVisibility(View.GONE);
        }
        view.findViewById(R.id.llLetsGo).setOnClickListener(this);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        // getArguments is read without a null check in the else branch, so the fragment has to be
        // created through a newInstance method.
        if (getArguments() != null && getArguments().getParcelable("code") != null) {
            mData = getArguments().getParcelable("code");
        } else {
            phone = getArguments().getString(getString(R.string.phone).toLowerCase());
            code = getArguments().getString(getString(R.string.code));
        }
    }

    private void pickImage() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_upload_image, null);
        if (pickImageDialog == null) {
            pickImageDialog = new BottomSheetDialog(getActivity());
            pickImageDialog.setContentView(view);
            pickImageDialog.show();
        }
        view.findViewById(R.id.tvGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                // Request code 1 marks a gallery pick, which onActivityResult resolves to a file
                // path.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 1);
            }
        });
        view.findViewById(R.id.tvCaptureImage).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelDialog();
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // The capture is written to a file created here. Its path is kept beforehand
                    // because the camera result returns no path. If the file cannot be created,
                    // capturePath is null.
                    File f = GeneralFunctions.setUpImageFile(Constants.LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS);
                    capturePath = f.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                } catch (IOException e) {
                    e.printStackTrace();
                    capturePath = null;
                }
                // Request code 2 marks a camera capture. onActivityResult then takes the
                // capturePath set above as the picture; a cancelled capture keeps the earlier one.
                startActivityForResult(takePictureIntent, 2);
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        pickImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the field lets the next pickImage or selectGenderDialog call create a
                // new sheet.
                pickImageDialog = null;
            }
        });
    }

    private void cancelDialog() {
        if (pickImageDialog != null) {
            pickImageDialog.dismiss();
        }
    }

    /**
     * Checks run in order. A name that is empty after trimming (for example "  ") gets an inline
     * error. Gender still showing the placeholder text gets a snackbar. Only when both pass is the
     * login request built.
     */
    private void validateData() {
        if (this.etFullName.getText().toString().trim().isEmpty()) {
            etFullName.setError(getString(R.string.msg_empty_fullname));
        } else if (this.tvGender.getText().toString().equals(getString(R.string.select_gender))) {
            GeneralFunctions.showSnack(getView(), getString(R.string.msg_select_gender), false, true);
        } else {
            this.etFullName.setError(null);
            HashMap<String, String> data = new HashMap<>();
            data.put("fullName", this.etFullName.getText().toString().trim());
            data.put("appVersion", "1.0");
            data.put("timeZone", GeneralFunctions.getTimezone());
            // mData takes priority over the code and phone strings.
            if (mData != null) {
                data.put("countryCode", mData.countryCode);
                data.put("phone", mData.to);
            } else {
                data.put("countryCode", this.code);
                data.put("phone", this.phone);
            }
            // Gender is sent as the text on screen, that is the male or female string resource.
            data.put("gender", this.tvGender.getText().toString());
            apiLoginWithPhone(data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                getFragmentManager().popBackStackImmediate();
                break;
            case R.id.llFbLayout:
                // This fragment is registered as the image listener before login, so
                // returnImage(String, String) can deliver the picture and name.
                setImageListener(this);
                if (GeneralFunctions.isOnline(getActivity())) {
                    mFacebookLogin.setFacebookLoginListener(this);
                    mFacebookLogin.performLogin();
                } else {
                    GeneralFunctions.showNetworkError(getView(), true);
                }
                break;
            case R.id.llLetsGo:
                validateData();
                break;
            case R.id.rlImage:
                pickImage();
                break;
            case R.id.tvCancel:
                cancelDialog();
                break;
            // These two gender cases are reached only from the gender sheet. pickImage gives the
            // same rows their own listeners, so picture choices never end up here.
            case R.id.tvCaptureImage:
                cancelDialog();
                tvGender.setText(getString(R.string.female));
                break;
            case R.id.tvGallery:
                cancelDialog();
                tvGender.setText(getString(R.string.male));
                break;
            case R.id.tvGender:
                selectGenderDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves picturePath and the preview as they were.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // A locally chosen picture replaces any Facebook one, so it is uploaded directly.
                isFb = false;
                boolean isGalleryImage = false;
                if (requestCode == 2)
                    picturePath = capturePath;
                if (requestCode == 1) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // Assumes the query returned a row. A null cursor or an empty result lands in
                    // the catch below, and the image is dropped; the cursor is closed either way.
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                    isGalleryImage = true;
                }
                GetSampledImage image = new GetSampledImage(this);
                // The sampler gets strings: source path, output folder, gallery flag, and target
                // size in pixels (getDimension returns pixels and the cast truncates). picturePath
                // keeps the original file, and that file is what gets uploaded.
                image.execute(picturePath, Constants.LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS, String.valueOf(isGalleryImage), String.valueOf((int) getResources().getDimension(R.dimen.profile_pic)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSampledImageAsyncPostExecute(File file) {
        // Shows the sampled file, centre-cropped, through a circular target wrapping ivPic.
        Glide.with(this).load(Uri.fromFile(file)).asBitmap().centerCrop().into(GeneralFunctions.getCircular(getActivity(), ivPic));
    }

    /**
     * Required by the implemented interface; it has no effect here.
     */
    @Override
    public void setCountryCode(String code) {

    }

    @Override
    public void returnFBId(String fbId) {
    }

    @Override
    public void returnImage(String imagePath, String username) {
        // Facebook picture: with isFb set, a successful login downloads it before uploading. The
        // name field is prefilled with the Facebook name.
        isFb = true;
        this.picturePath = imagePath;
        Glide.with(this).load(imagePath).asBitmap().centerCrop().into(GeneralFunctions.getCircular(getActivity(), ivPic));
        etFullName.setText(username);
    }

    @Override
    public void returnImage(String imagePath) {
        // Uploads the local path it receives. DownloadImage is given this fragment as its
        // listener.
        apiUploadFile(imagePath);
    }

    /**
     * Reuses the picture sheet layout. The title becomes the gender prompt, the two rows are
     * relabelled male and female, and taps are routed to onClick.
     */
    private void selectGenderDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_upload_image, null);
        if (pickImageDialog == null) {
            pickImageDialog = new BottomSheetDialog(getActivity());
            pickImageDialog.setContentView(view);
            pickImageDialog.show();
        }
        ((TextView) view.findViewById(R.id.tvChange)).setText(getString(R.string.select_gender));
        TextView tvGallery = (TextView) view.findViewById(R.id.tvGallery);
        tvGallery.setOnClickListener(this);
        tvGallery.setText(getString(R.string.male));
        TextView tvCaptureImage = (TextView) view.findViewById(R.id.tvCaptureImage);
        tvCaptureImage.setOnClickListener(this);
        tvCaptureImage.setText(getString(R.string.female));
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        pickImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pickImageDialog = null;
            }
        });
    }

    private void startDownload() {
        // Starts the download of the Facebook image at picturePath, with this fragment as the
        // listener.
        new DownloadImage(getActivity(), this).execute(this.picturePath);
    }

    /**
     * Server code 0 means success. The user is saved, any picture is uploaded, the global user id
     * is set, the installation is updated, the user is posted on EventBus and the activity is
     * closed. Any other code shows the server's error text.
     */
    public void apiLoginWithPhone(HashMap<String, String> data) {
        if (GeneralFunctions.isOnline(getActivity())) {
            Call<PojoGetUpdatedUser> call = RestClient.getRestClient().apiLogin(data);
            call.enqueue(new Callback<PojoGetUpdatedUser>() {
                @Override
                public void onResponse(Call<PojoGetUpdatedUser> resultCall, Response<PojoGetUpdatedUser> response) {
                    mProgressDialog.dismiss();
                    try {
                        if (response.isSuccessful()) {
                            if (response.body().code == 0) {
                                UserLoginResult result = response.body().result;
                                objectId = result.objectId;
                                // Stored under "user_data" for use by later sessions.
                                mPrefs.save("user_data", result);
                                // The upload or download is started before finish() closes the
                                // activity.
                                if (picturePath != null && !picturePath.isEmpty()) {
                                    if (isFb)
                                        startDownload();
                                    else
                                        apiUploadFile(picturePath);
                                }
                                // Once set, FavoritesFragment enables pull-to-refresh and server
                                // fetches for this user.
                                ApplicationGlobal.mUserId = objectId;
                                GeneralFunctions.editInstallation(getActivity(), "");
                                // Broadcasts the logged-in user to EventBus subscribers before the
                                // activity closes.
                                EventBus.getDefault().post(new CommonEvent(response.body().result));
                                getActivity().finish();
                            } else {
                                GeneralFunctions.showSnack(getView(), response.body().error, false, true);
                            }
                        } else {
                            GeneralFunctions.showRetrofitError(getView(), true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoGetUpdatedUser> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showRetrofitError(getView(), true);
                }
            });
        } else {
            // Offline: no request is sent, and a network error is shown.
            GeneralFunctions.showNetworkError(getView(), true);
        }
    }
}
