/*
 * Shows a horizontally paged list of posts, opened at one chosen post, with toolbar buttons to
 * favourite, share, view full screen or post to Facebook, plus a banner ad. onCreate styles the
 * status bar; init then builds the post list from the launching intent, counts a view with the
 * server, and binds the list to the pager. postData is the shared state: it holds the post on
 * screen, is replaced whenever paging settles, and every button handler reads it. Server callbacks
 * keep the post they were started for and broadcast a CommonEvent after a change. Activity results
 * are passed on to the Facebook callback manager and login helper.
 */
package com.dorsalin.news.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorsalin.news.R;
import com.dorsalin.news.adapters.PostsDetailAdapter;
import com.dorsalin.news.dialogs.FullScreenDialog;
import com.dorsalin.news.interfaces.FacebookLoginListener;
import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.CommonEvent;
import com.dorsalin.news.utils.FacebookLogin;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.Log;
import com.dorsalin.news.utils.Prefs;
import com.dorsalin.news.utils.SettingsFile;
import com.dorsalin.news.utils.SnappyRecyclerView;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.pojos.PojoAddActivity;
import com.dorsalin.news.webservices.pojos.PostsResult;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the click listener for every toolbar button and tells them apart by view id in
 * onClick.
 */
public class PostDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public static boolean isVideoPlayedInWebView = false;
    public static String isVideoPlayedInWebViewId;
    private Toolbar toolbar;
    private ImageView ivFav, ivShare, ivFacebook, ivWhatsApp, ivFullScreen;
    /**
     * The post currently shown; it is always taken from postsList by index, first from the intent
     * and then after each settled scroll.
     */
    private PostsResult postData;
    private AppCompatActivity activity;
    private CallbackManager callbackManager;
    private RelativeLayout rlAddLayout;
    /**
     * The posts behind the pager, chosen in init by the intent extras.
     */
    private List<PostsResult> postsList;
    private SnappyRecyclerView recyclerView;
    private Prefs prefs;
    private FacebookLogin facebookLogin;
    /**
     * Holds the Facebook banner placement at first; switched to the AdMob key if the Facebook
     * banner fails to load.
     */
    private String adType;
    private AdView adView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // setStatusBarColor exists only from API 21. Clearing the translucent flag and adding the
        // draw-bar-backgrounds flag are needed for the colour to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(SettingsFile.THEME_RGB));
        }
        // Must run before setViewsListeners and setColors, because it fills the view fields both
        // of them use.
        init();
        FacebookSdk.sdkInitialize(this);
        // Created here so onActivityResult can forward Facebook results to it.
        callbackManager = CallbackManager.Factory.create();
        setViewsListeners();
        setColors();
    }


    /**
     * Applies the theme colours from SettingsFile, parsed as colour strings, to the root layout,
     * the pager and the ad container.
     */
    private void setColors() {
        findViewById(R.id.mainLL).setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
        recyclerView.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
        rlAddLayout.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad container is hidden while paused and shown again in onResume only if ads are
        // enabled.
        rlAddLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MainActivity.SHOW_ADS)
            rlAddLayout.setVisibility(View.VISIBLE);
    }

    /**
     * to initialise all views
     */
    private void  initialiseViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivFav = (ImageView) findViewById(R.id.ivFav);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        rlAddLayout = (RelativeLayout) findViewById(R.id.rlAddLayout);
        ivFacebook = (ImageView) findViewById(R.id.ivFacebook);
        ivFullScreen = (ImageView) findViewById(R.id.ivFullScreen);
        ivWhatsApp = (ImageView) findViewById(R.id.ivWhatsApp);
        recyclerView = (SnappyRecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void onDestroy() {
        // adView exists only when ads were enabled in init, hence the null check.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * to initialise all objects
     */
    private void init() {
        initialiseViews();
        // The login helper also receives results through onActivityResult.
        facebookLogin = new FacebookLogin(this, this);
        activity = this;
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just set as the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        prefs = Prefs.with(activity);
        findViewById(R.id.ivBack).setOnClickListener(this);
        // Tries the Facebook banner first. On error it falls back to an AdMob banner and
        // interstitial from stored config, or hides the container if no config is available.
        if (MainActivity.SHOW_ADS) {
            adType = SettingsFile.FACEBOOK_AD_ID_BANNER_SMALL;
            adView = new AdView(activity, adType, AdSize.BANNER_HEIGHT_50);
            rlAddLayout.addView(adView);
            AdSettings.addTestDevice("61f4adb704f535f192bc177bf0a43fa1");
            adView.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    Log.e("error", adError.getErrorMessage());
                    adType = "admobBannerSmall";
                    // The fallback needs stored app config, ads still enabled, and banner details
                    // found for the AdMob key.
                    if (prefs.getAppConfigData("app_config") != null && MainActivity.SHOW_ADS && GeneralFunctions.getBannerDetails(PostDetailActivity.this, adType) != null) {
                        rlAddLayout.addView(GeneralFunctions.getAdView(PostDetailActivity.this, "admobBannerSmall"));
                        loadInterstitial();
                    } else {
                        rlAddLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    Log.e("loaded", "loaded");
                }
            });
            adView.loadAd();
        }
        // A "pos" extra means the screen was opened from a list, and "type" picks the source. For
        // example, "fav" reads stored favourites, "cat" parses the JSON in "catList", and any
        // other value is used directly as the prefs key.
        if (getIntent().hasExtra("pos")) {
            Log.e("type of posts", getIntent().getStringExtra("type"));
            switch (getIntent().getStringExtra("type")) {
                case "fav":
                    postsList = prefs.getPosts("favorites");
                    break;
                case "cat":
                    postsList = new Gson().fromJson(getIntent().getStringExtra("catList"), new TypeToken<List<PostsResult>>() {
                    }.getType());
                    break;
                case "recent search":
                    postsList = new Gson().fromJson(getIntent().getStringExtra("List"), new TypeToken<List<PostsResult>>() {
                    }.getType());
                    break;
                default:
                    postsList = prefs.getPosts(getIntent().getStringExtra("type"));
                    break;
            }
            // Picks the tapped post by its index in the chosen list, defaulting to 0.
            postData = postsList.get(getIntent().getIntExtra("pos", 0));

        } else if (getIntent().hasExtra("post_details")) {
            postData = getIntent().getExtras().getParcelable("post_details");
            postsList = new ArrayList<>();
            postsList.add(postData);
        }
        // Sets the toolbar icons for the starting post before any scrolling happens.
        hideShowImages(postData);
        // Counts one view per opening, for the starting post only; posts reached by paging are not
        // counted.
        apiIncrementPostViews();
        setData(getIntent().getIntExtra("pos", 0));

    }

    /**
     * Sets the toolbar buttons for one post. Full screen is offered only for "image" or "news"
     * posts that have media, and only when the setting allows it. The share buttons follow the
     * SettingsFile flags, and the heart icon follows myFavourite.
     */
    private void hideShowImages(PostsResult Data) {
        if (Data.media != null && (Data.type.equalsIgnoreCase("image") || Data.type.equalsIgnoreCase("news"))) {
            if (SettingsFile.SHOW_FULL_SCREEN_BUTTON)
                ivFullScreen.setVisibility(View.VISIBLE);
            else
                ivFullScreen.setVisibility(View.GONE);
            if (SettingsFile.SHOW_SHARE_ON_FB_BUTTON)
                ivFacebook.setVisibility(View.VISIBLE);
            else
                ivFacebook.setVisibility(View.GONE);

        } else {
            ivFullScreen.setVisibility(View.GONE);
        }

        if (SettingsFile.SHOW_SHARE_ON_WHATSAPP_BUTTON)
            ivWhatsApp.setVisibility(View.VISIBLE);
        else
            ivWhatsApp.setVisibility(View.GONE);

        if (Data.myFavourite) {
            ivFav.setImageResource(R.drawable.ic_heart_fill);
        } else {
            ivFav.setImageResource(R.drawable.ic_heart_empty);
        }
    }

    /**
     * Assumes mInterstitialAd is already created; it is called only from loadInterstitial and that
     * ad's close listener.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("F6D1399C17C2E4D358F6273B74DBE8DE")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Creates the interstitial only when a unit id is found for "admobInterstitial". After each
     * close it loads a fresh ad so the next one is ready.
     */
    public void loadInterstitial() {
        String adUnitId = GeneralFunctions.getBannerDetails(this, "admobInterstitial");
        if (adUnitId != null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(adUnitId);
            requestNewInterstitial();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
        }
    }


    /**
     * set post data and set on post Details adapter
     */
    private void setData(int pos) {
        // Lays the posts out horizontally and opens at the requested index.
        PostsDetailAdapter itemAdapter = new PostsDetailAdapter(postsList, PostDetailActivity.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(itemAdapter);
        recyclerView.scrollToPosition(pos);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reacts only when scrolling stops, so positions in the middle of a fling are
                // ignored. For example, swiping from item 2 to item 3 makes postData element 3 and
                // refreshes the icons for it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    postData = postsList.get(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
                    hideShowImages(postData);
                }
            }
        });
    }


    /**
     * to set Views Listeners
     */
    private void setViewsListeners() {
        ivFav.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivFullScreen.setOnClickListener(this);
        ivWhatsApp.setOnClickListener(this);
    }

    /**
     * api call to increment views of post
     */
    private void apiIncrementPostViews() {
        // The post opened, kept for the answer: by then the user may have paged on.
        final PostsResult post = postData;
        if (GeneralFunctions.isOnline(activity)) {
            // The request carries only the post's objectId.
            Call<PojoAddActivity> call = RestClient.getRestClient().apiIncrementPostView(postData.objectId);
            call.enqueue(new retrofit2.Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // The local count rises by one only after a successful reply with a body;
                        // the event then lets other screens pick up the change.
                        post.views++;
                        EventBus.getDefault().post(new CommonEvent(post));
                    } else {
                        // A failed status or empty body is treated the same as a transport
                        // failure.
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    /**
     * api call  to set post  as favourite
     */
    private void apiFavoritePost() {
        // The post tapped, kept for the answer: by then the user may have paged on.
        final PostsResult post = postData;
        if (GeneralFunctions.isOnline(activity)) {
            // Request body: user id, a fixed app version "1.0", the device timezone and the post
            // id.
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("appVersion", "1.0");
            data.put("timeZone", GeneralFunctions.getTimezone());
            data.put("postId", postData.objectId);
            Call<PojoAddActivity> call = RestClient.getRestClient().apiAddFavorite(data);
            call.enqueue(new retrofit2.Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // The flag and count change only after the server confirms, so nothing
                        // changes locally on failure.
                        post.myFavourite = true;
                        post.favourites += 1;
                        // The icon is touched only if the tapped post is still on screen.
                        // Otherwise the changed flag shows when the user pages back, through
                        // hideShowImages.
                        if (post == postData)
                            ivFav.setImageResource(R.drawable.ic_heart_fill);
                        EventBus.getDefault().post(new CommonEvent(post));
                    } else {
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    /**
     * api call to un set any post as Favourite
     */
    private void apiUnFavoritePost() {
        // Keeps the tapped post for the reply, as in apiFavoritePost.
        final PostsResult post = postData;
        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("postId", postData.objectId);
            Call<PojoAddActivity> call = RestClient.getRestClient().apiDeleteFavorite(data);
            call.enqueue(new retrofit2.Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        post.myFavourite = false;
                        // Mirrors the favourite call: clears the flag and lowers the count by one,
                        // only after success.
                        post.favourites -= 1;
                        if (post == postData)
                            ivFav.setImageResource(R.drawable.ic_heart_empty);
                        EventBus.getDefault().post(new CommonEvent(post));
                    } else {
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivFav:
                // Requires login, then toggles by the current flag; the icon changes only when the
                // server answers.
                if (GeneralFunctions.checkIfLogin(activity)) {
                    if (postData.myFavourite)
                        apiUnFavoritePost();
                    else
                        apiFavoritePost();
                }
                break;
            case R.id.ivShare:
                // Opens the system chooser with content built for the post's type.
                basedOnType(postData.type, new Intent(Intent.ACTION_SEND));
                break;
            case R.id.ivFullScreen:
                // Uses the post's media url; the button is visible only when that media exists, as
                // set in hideShowImages.
                FullScreenDialog dialog = FullScreenDialog.newInstance(postData.media.url);
                dialog.show(activity.getSupportFragmentManager(), "");

                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivWhatsApp:
                // Binding the intent to the package sends the share straight to that app; if it is
                // not installed, a snackbar is shown instead.
                Intent myIntent = new Intent(Intent.ACTION_SEND);
                if (isPackageExisted("com.whatsapp")) {
                    myIntent.setPackage("com.whatsapp");
                    basedOnType(postData.type, myIntent);
                } else {
                    GeneralFunctions.showSnack(findViewById(R.id.mainLL), getString(R.string.whatsApp_not_found), true, false);
                }
                break;

            case R.id.ivFacebook:
                if ("default_app".equalsIgnoreCase("punjabi_photos")) {
                    sharePhotoToFacebookWithoutApp();

                } else {
                    // Shares the post's link through the Facebook share dialog.
                    shareToFbWall();
                }
                break;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    private boolean isPackageExisted(String targetPackage) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Writes the bitmap as a PNG into the app's external pictures folder, named with the current
     * millisecond time so each share gets its own file. Returns a file Uri, or null if writing
     * fails. PNG is lossless, so the quality value 90 has no effect.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Builds the share text as an optional title, then a part based on the type, then the
     * share-via footer, and opens the chooser. For example, a "news" post titled "Rain" with
     * SHOW_TITLE on gives " Rain " plus its link plus the footer. Types other than the five cases
     * open nothing.
     */
    private void basedOnType(String type, final Intent share) {
        String shareText = "";
        String shareVia = "\n " + getString(R.string.share_via) + getString(R.string.my_app_name) + " \nhttps://share.example";
        if (SettingsFile.SHOW_TITLE)
            shareText = shareText + " " + postData.title;
        switch (type) {
            case "video":
                share.putExtra(Intent.EXTRA_TEXT, shareText + " " + postData.media.url + shareVia);
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, getString(R.string.share_using)));
                break;
            case "text":
                // Text posts add the description only when details show descriptions.
                if (SettingsFile.SHOW_DESCRIPTION_IN_DETAILS)
                    shareText = shareText + " " + postData.description;
                share.putExtra(Intent.EXTRA_TEXT, shareText + shareVia);
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, getString(R.string.share_using)));
                break;
            case "news":
                // A missing link becomes empty, so the word "null" never appears in the shared
                // text.
                postData.link = (postData.link != null) ? postData.link : "";
                share.putExtra(Intent.EXTRA_TEXT, shareText + " " + postData.link + shareVia);
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, getString(R.string.share_using)));
                break;
            case "youtube":
                share.putExtra(Intent.EXTRA_TEXT, shareText + getString(R.string.youtube_watch_prefix) + postData.youtubeId + shareVia);
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, getString(R.string.share_using)));
                break;
            case "image":
                // The image is loaded as a bitmap in the background and saved to a file, and only
                // then is the chooser opened. The intent is final so the callback can attach the
                // stream to it.
                share.setType("image/*");
                Glide.with(this)
                        .load(postData.media.url)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                try {
                                    share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(resource));
                                    startActivity(Intent.createChooser(share, getString(R.string.share_using)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Sets the slide-out animation before the activity closes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
        super.onBackPressed();
    }

    /**
     * Builds a link post whose description joins the title, the share-via text and the link. The
     * dialog appears only if the Facebook share dialog can show link content.
     */
    private void shareToFbWall() {
        ShareLinkContent linkContent;
        ShareDialog shareDialog = new ShareDialog(PostDetailActivity.this);
        postData.link = (postData.link != null) ? postData.link : "";
        String mySHare = postData.title + getString(R.string.share_via) + getString(R.string.my_app_name) + " " + postData.link;
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            if (postData.link != null) {
                linkContent = new ShareLinkContent.Builder()
                        .setContentDescription(mySHare)
                        .setContentUrl(Uri.parse(postData.link))
                        .build();
            } else {
                linkContent = new ShareLinkContent.Builder()
                        .setContentDescription(mySHare)
                        .build();
            }
            shareDialog.show(linkContent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the Facebook share and login flows launched from this screen can
        // finish.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        facebookLogin.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * to share photo on fb wall without Fb App
     */
    private void sharePhotoToFacebookWithoutApp() {
        // The listener is set before login starts. On success, it posts the media url to the
        // user's photos with the current token and only logs the reply.
        facebookLogin.setFacebookLoginListener(new FacebookLoginListener() {
            @Override
            public void onFbLoginSuccess() {
                Bundle params = new Bundle();
                params.putString("url", postData.media.url);
                GraphRequest request = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me/photos",
                        params,
                        HttpMethod.POST,
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                Log.e("response", response.toString());
                            }
                        });
                request.executeAsync();
            }

            @Override
            public void onFbLoginCancel() {
                Log.e("Cancel", "Cancel");
            }

            @Override
            public void onFbLoginError() {
                Log.e("Error", "Error");

            }

            @Override
            public void onGetprofileSuccess(JSONObject object, GraphResponse response) {
                Log.e("Error", "Error");
            }
        });
        // Starts a login that asks for publish permission; the listener above runs when it ends.
        facebookLogin.performLoginforPublish();
    }
}
