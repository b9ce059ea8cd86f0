package com.dorsalin.news.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorsalin.news.R;
import com.dorsalin.news.activities.LoginActivity;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.api.WebConstants;
import com.dorsalin.news.webservices.pojos.Pojo_Installation.AppInstallation;
import com.dorsalin.news.webservices.pojos.Pojo_Installation.Result;
import com.dorsalin.news.webservices.pojos.appConfigData.pojoAppConfigResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers shared by the screens: sign-in check, network state, messages, dates, ads, images and
 * fragment transactions.
 */
public class GeneralFunctions {

    private static final String NETWORK_ERROR = "No internet connection. Please try again.";
    private static final String RETROFIT_ERROR = "Something went wrong. Please try again.";
    /**
     * Background of error snackbars; the snackbar text stays white on it.
     */
    private static final int ERROR_COLOR = Color.parseColor("#B00020");

    /**
     * True when a user is signed in. Otherwise the sign-in screen is started and false returned,
     * so the caller drops the action.
     */
    public static boolean checkIfLogin(Activity activity) {
        // An empty user id means nobody is signed in.
        if (!ApplicationGlobal.mUserId.isEmpty()) {
            return true;
        }
        // The current screen stays under the sign-in screen, so Back returns to it.
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return false;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null with no network at all. Only a connected network counts as
        // online, not one that is still connecting.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getTimezone() {
        // This is the zone id, e.g. "Europe/Paris", not an offset.
        return TimeZone.getDefault().getID();
    }

    /**
     * A plain spinner dialog that the user cannot cancel; the caller shows and dismisses it.
     */
    public static Dialog createProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // This must come before setContentView, or the window throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        // The transparent window means only the spinner shows, not the dialog's frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * A snackbar on the view's screen. Nothing is shown when the view is null, as getView() is
     * once a fragment's screen has closed before a server answer arrives.
     *
     * @param longDuration LENGTH_LONG instead of LENGTH_SHORT
     * @param isError      red background
     */
    public static void showSnack(View view, String message, boolean longDuration, boolean isError) {
        if (view == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(view, message, longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        if (isError) {
            snackbar.getView().setBackgroundColor(ERROR_COLOR);
        }
        snackbar.show();
    }

    /**
     * The no-connection error as a red snackbar; longDuration keeps it up longer.
     */
    public static void showNetworkError(View view, boolean longDuration) {
        showSnack(view, NETWORK_ERROR, longDuration, true);
    }

    /**
     * The no-connection error as a toast, for callers without a view.
     */
    public static void showNetworkError(Context context, boolean longDuration) {
        Toast.makeText(context, NETWORK_ERROR, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * The failed-request error (an error answer or no answer) as a red snackbar.
     */
    public static void showRetrofitError(View view, boolean longDuration) {
        showSnack(view, RETROFIT_ERROR, longDuration, true);
    }

    /**
     * The failed-request error as a toast, for callers without a view.
     */
    public static void showRetrofitError(Context context, boolean longDuration) {
        Toast.makeText(context, RETROFIT_ERROR, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        // With nothing focused, the decor view still carries the window token, so the keyboard
        // still hides.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Replaces the container's content with the fragment. The caller commits the transaction.
     *
     * @param addToBackStack Back returns to the content replaced
     * @param animate        the fragment slides in from the right, and out to the right on Back
     * @param animationType  kept for the callers; the app has one slide animation
     */
    public static FragmentTransaction startFragmentTransaction(FragmentManager manager, Fragment fragment, String tag,
                                                               int containerId, boolean addToBackStack, boolean animate,
                                                               int animationType) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (animate) {
            // Only enter and pop-exit are animated. The replaced fragment leaves, and comes back
            // on Back, without animation.
            transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
        }
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            // The tag also names the back-stack entry, so popBackStack(tag, ...) can find it.
            transaction.addToBackStack(tag);
        }
        return transaction;
    }

    /**
     * Parses the backend's ISO 8601 UTC dates, e.g. "2017-06-01T10:20:30.123Z".
     */
    private static Date parseIsoDate(String iso) throws ParseException {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the parse independent of the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // 'Z' is matched as a literal, so the zone must be set here; otherwise the time would be
        // read as local.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Other shapes throw ParseException, e.g. "2017-06-01T10:20:30Z" without milliseconds.
        return format.parse(iso);
    }

    /**
     * The local date of an ISO date, e.g. "01 Jun 2017"; empty when it cannot be read.
     */
    public static String convertDateFormat(String iso) {
        try {
            // The output uses the device's zone and language: "2017-06-01T22:30:00.000Z" gives "02
            // Jun 2017" in UTC+2.
            return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(parseIsoDate(iso));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * The local time of an ISO date, e.g. "03:50 PM"; empty when it cannot be read.
     */
    public static String convertTimeFormat(String iso) {
        try {
            // hh runs from 01 to 12 with the AM/PM marker, so 15:50 local shows as "03:50 PM".
            return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(parseIsoDate(iso));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * How long ago an ISO date was, e.g. "5 minutes ago", "3 hours ago", "2 days ago"; empty when
     * it cannot be read.
     */
    public static String getHoursAgo(String iso) {
        try {
            // Minutes are the finest unit, so seconds are never shown. From a week on, an absolute
            // date is returned instead.
            return DateUtils.getRelativeTimeSpanString(parseIsoDate(iso).getTime(), System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            return "";
        }
    }

    public static String getYoutubeThumbnail(String youtubeId) {
        // The id goes into the path as given, without encoding.
        return "https://img.youtube.com/vi/" + youtubeId + "/0.jpg";
    }

    /**
     * Puts the span on the last occurrence of text in the spannable.
     */
    public static SpannableString setSpannableString(SpannableString spannable, String text, ClickableSpan span) {
        // If text is absent, nothing is set and the spannable is returned unchanged.
        int start = spannable.toString().lastIndexOf(text);
        if (start >= 0) {
            spannable.setSpan(span, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Opens the URL in the Facebook app when it is installed and enabled, else in the browser.
     */
    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            // A disabled Facebook app falls back to the browser too. NameNotFoundException means
            // the app is not installed.
            if (pm.getApplicationInfo("com.facebook.katana", 0).enabled) {
                // The web url is handed to the Facebook app as href.
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Loads into the ImageView as a circle.
     */
    public static BitmapImageViewTarget getCircular(final Context context, final ImageView imageView) {
        return new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // The context's resources give the bitmap the screen density. setCircular uses
                // half the bitmap's shorter side as the radius.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        };
    }

    /**
     * Creates a new, empty jpg file in the folder under external storage, making the folder if
     * needed.
     */
    public static File setUpImageFile(String folder) throws IOException {
        // An existing folder is reused. A plain file with the same name makes mkdirs fail, and the
        // method throws.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // createTempFile adds a random part after the prefix, so two calls in the same millisecond
        // still get distinct files.
        return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
    }

    /**
     * The AdMob unit id the saved app config gives for the ad type: "admobBannerSmall" is the
     * config's admobBanner, "admobInterstitial" its admobInterstitial. Null when there is no
     * config, the type is another, or the config has no id for it.
     */
    public static String getBannerDetails(Context context, String adType) {
        // The key must match the one the config is saved under.
        pojoAppConfigResult config = Prefs.with(context).getAppConfigData("app_config");
        if (config == null) {
            return null;
        }
        String unitId = null;
        // adType must not be null; any other type leaves unitId null.
        if (adType.equals("admobBannerSmall")) {
            unitId = config.admobBanner;
        } else if (adType.equals("admobInterstitial")) {
            unitId = config.admobInterstitial;
        }
        // An empty id counts as missing, so callers test only for null.
        return unitId == null || unitId.isEmpty() ? null : unitId;
    }

    /**
     * A 320x50 AdMob banner for the ad type's unit id (see getBannerDetails), already loading.
     * Callers check that the unit id exists first.
     */
    public static AdView getAdView(Context context, String adType) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getBannerDetails(context, adType));
        // Loading starts before the caller attaches the view.
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * Links this device's saved installation (Prefs "installation") to the signed-in user. Does
     * nothing when no installation has been saved yet.
     *
     * @param deviceToken the push token, sent only when not empty
     */
    public static void editInstallation(Context context, String deviceToken) {
        // This is read back as the Gson JSON that Prefs.save stored under "installation".
        Result installation = Prefs.with(context).getObject("installation", Result.class);
        if (installation == null) {
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put(WebConstants.PARAM_OBJECT_ID, installation.objectId);
        data.put(WebConstants.PARAM_USER_ID, ApplicationGlobal.mUserId);
        // An empty token is left out of the request rather than sent blank; deviceToken must not
        // be null.
        if (!deviceToken.isEmpty()) {
            data.put(WebConstants.PARAM_DEVICE_TOKEN, deviceToken);
        }
        // No call is retried, and failures are only logged.
        RestClient.getRestClient().apiEditInstallation(data).enqueue(new Callback<AppInstallation>() {
            @Override
            public void onResponse(Call<AppInstallation> call, Response<AppInstallation> response) {
                if (!response.isSuccessful()) {
                    Log.e("edit_installation", "" + response.code());
                }
            }

            @Override
            public void onFailure(Call<AppInstallation> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Adds one to a counter of an in-app or push message on the server.
     *
     * @param type the counter: "views", "opened" or "cancelled"
     */
    public static void incrementPushData(String objectId, final String type) {
        HashMap<String, String> data = new HashMap<>();
        data.put(WebConstants.PARAM_OBJECT_ID, objectId);
        data.put(WebConstants.PARAM_TYPE, type);
        // The answer body is typed Object and never read; only the status code is checked.
        RestClient.getRestClient().apiIncPush(data).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (!response.isSuccessful()) {
                    Log.e("increment_push", type + " " + response.code());
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
