/*
 * Holds app-wide configuration as public static fields that setSettingValues fills in from one of
 * several named profiles, chosen by a string switch on a local key. Other classes read the fields
 * directly, so they hold meaningful values only after setSettingValues has run with a Context;
 * before that, each field keeps its Java default (false, null or 0.0) or its initializer. Each
 * profile sets feature flags, hex colour strings, text spacing, ad placement ids, links and two
 * tab Drawables loaded through the Context. A field that the chosen branch never assigns keeps its
 * default, so such fields must be null-checked or set in every branch that needs them.
 */
package com.dorsalin.news.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.dorsalin.news.R;

public class SettingsFile {

    /**
     * Display and feature flags are mutable and shared by every caller; they read false until
     * setSettingValues assigns them.
     */
    public static boolean SHOW_SMALLCELLS;
    public static boolean USE_DEFAULT_ACCOUNT_KIT_THEME;
    public static  boolean SHOW_DESCRIPTION_IN_DETAILS;
    /**
     * Colour values are stored as "#RRGGBB" hex strings rather than int colours, so each consumer
     * does its own parsing.
     */
    public static String BACKGROUND_RGB;
    public static String THEME_RGB;
    public static String PULL_TO_REFRESH_RGB;
    public static String APPLICATION_ID;
    /**
     * APP_IDENTIFIER is never reassigned by setSettingValues, so it always keeps this initializer.
     */
    public static String APP_IDENTIFIER = "TestConfig";

    public static boolean SHOW_FACEBOOK_BTN;
    /**
     * Every branch assigns a new array of the same five hex colours; callers share that one array,
     * so writing into it changes the value for all readers.
     */
    public static String[] COLOR_ARRAY;
    public static String PRIVACY_POLICY_URL;
    public static String TERMS_CONDITIONS_URL;
    public static String BRANCH_APP_LINK;

    /**
     * Every branch sets title spacing to 1.0 and description spacing to 1.5; the description font
     * size is 12, except 15 in the quotes profile.
     */
    public static double TEXT_SPACING_TITLE;
    public static double TEXT_SPACING_DESCRIPTION;
    public static double FONT_SIZE_DESCRIPTION;
    public static boolean SHOW_COLORFULL_CELLS;
    /**
     * Set when the class loads and never touched by setSettingValues.
     */
    public static String DEFAULT_EMAIL = "feedback@app-vendor.example";
    public static String FACEBOOK_AD_ID_INTERSTITIAL;
    public static String FACEBOOK_AD_ID_BANNER_LARGE ;
    public static String FACEBOOK_AD_ID_BANNER_SMALL ;
    /**
     * Both tab Drawables come from the Context passed to setSettingValues and stay null until it
     * runs; a later call replaces them with new Drawables.
     */
    public static Drawable LATEST_SELECTED_IMAGE;
    public static Drawable LATEST_UNSELECTED_IMAGE;

    public static  boolean SHOW_IN_APP_PURCHASE;
    public static boolean SHOW_ACCOUNT_KIT_LOGIN;
    public static boolean SHOW_DESCRIPTION;
    public static boolean SHOW_TITLE;
    public static boolean SHOW_SEARCH_TAB;
    public static String PLAY_STORE_SKU;
    public static boolean SHOW_SHARE_ON_WHATSAPP_BUTTON;
    public static boolean SHOW_SHARE_ON_FB_BUTTON;
    public static boolean SHOW_FULL_SCREEN_BUTTON;
    /**
     * Only the default branch assigns this; with any other profile it stays null.
     */
    public static String CONTENT_BG_COLOR;
    public static String FACEBOOK_INVITE_LINK;
    /**
     * Must run before any field is read, and needs a Context only for ContextCompat.getDrawable.
     * Exactly one branch runs per call, and within a branch a field assigned twice keeps its later
     * value.
     */
    public static void setSettingValues(Context context) {

        // "default_app" matches none of the named apps, so the default configuration is used
        String default_app = "default_app";

        // A switch on a String compares with equals, so case labels are case-sensitive, and a key
        // matching no label goes to default.
        switch (default_app){

            // News profile: dark theme and background, small cells without colourful cells, titles
            // and descriptions shown, and every share and full-screen button enabled.
            case "news":

                PLAY_STORE_SKU = "testremoveads";
                SHOW_IN_APP_PURCHASE = true;
                FACEBOOK_AD_ID_INTERSTITIAL = "FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_LARGE = "FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "FACEBOOK_BANNER_SMALL_PLACEMENT_ID";
                APPLICATION_ID    ="APPLICATION_ID_PLACEHOLDER_NEWS";
                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                FACEBOOK_INVITE_LINK = "https://fb.me/INVITE_LINK_ID_1";
                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";
                TERMS_CONDITIONS_URL ="http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";

                SHOW_TITLE = true;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                SHOW_SMALLCELLS = true;
                SHOW_COLORFULL_CELLS = false;
                COLOR_ARRAY = new String[]{"#C40113", "#FEB500", "#B9146D", "#00ACDE", "#002B73"};
                TEXT_SPACING_TITLE = 1.0;
                TEXT_SPACING_DESCRIPTION = 1.5;
                FONT_SIZE_DESCRIPTION = 12;



                SHOW_FACEBOOK_BTN = true;
                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;
                SHOW_SHARE_ON_FB_BUTTON = true;
                SHOW_FULL_SCREEN_BUTTON = true;
                SHOW_SEARCH_TAB = true;

                // Loaded through ContextCompat so the resource lookup works on all supported API
                // levels; both Drawables are tied to the Context passed in.
                LATEST_SELECTED_IMAGE=ContextCompat.getDrawable(context,R.drawable.ic_news_active2);
                LATEST_UNSELECTED_IMAGE=ContextCompat.getDrawable(context, R.drawable.ic_news2);
                PULL_TO_REFRESH_RGB = "#EFEFEF";
                // These repeat the URL values set earlier in this branch, so the result is the
                // same.
                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";
                TERMS_CONDITIONS_URL ="http://app-vendor.example/terms.html";


                break;

            // Video profile: purple theme on a light grey background, large cells, dark
            // pull-to-refresh colour and its own pair of latest-tab icons.
            case "my_videos":
                PLAY_STORE_SKU = "testremoveads";
                SHOW_IN_APP_PURCHASE = true;
                APPLICATION_ID    ="APPLICATION_ID_PLACEHOLDER_VIDEOS";
                SHOW_ACCOUNT_KIT_LOGIN = false;
                FACEBOOK_INVITE_LINK = "https://fb.me/INVITE_LINK_ID_1";
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                THEME_RGB = "#9C249B";
                BACKGROUND_RGB = "#D8DBDC";
                SHOW_TITLE = true;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = false;
                COLOR_ARRAY = new String[]{"#C40113", "#FEB500", "#B9146D", "#00ACDE", "#002B73"};
                TEXT_SPACING_TITLE = 1.0;
                TEXT_SPACING_DESCRIPTION = 1.5;
                FONT_SIZE_DESCRIPTION = 12;


                SHOW_FACEBOOK_BTN = true;
                SHOW_SEARCH_TAB = true;
                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;
                SHOW_SHARE_ON_FB_BUTTON = true;
                SHOW_FULL_SCREEN_BUTTON = true;

                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";
                TERMS_CONDITIONS_URL ="http://app-vendor.example/terms.html";
                PULL_TO_REFRESH_RGB = "#2D2D2D";
                LATEST_SELECTED_IMAGE=ContextCompat.getDrawable(context,R.drawable.latest_active2);
                LATEST_UNSELECTED_IMAGE=ContextCompat.getDrawable(context, R.drawable.latest2);
                FACEBOOK_AD_ID_INTERSTITIAL = "FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_LARGE = "FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

                break;

            // Quotes profile: hides titles, enables colourful cells and account-kit login, and
            // uses the larger 15 description font.
            case "quotes":
                PLAY_STORE_SKU = "testremoveads";
                SHOW_IN_APP_PURCHASE = true;
                APPLICATION_ID    ="APPLICATION_ID_PLACEHOLDER_QUOTES";
                SHOW_ACCOUNT_KIT_LOGIN = true;
                SHOW_ACCOUNT_KIT_LOGIN = true;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                FACEBOOK_INVITE_LINK = "https://fb.me/INVITE_LINK_ID_1";
                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";

                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;
                COLOR_ARRAY = new String[]{"#C40113", "#FEB500", "#B9146D", "#00ACDE", "#002B73"};
                TEXT_SPACING_TITLE = 1.0;
                TEXT_SPACING_DESCRIPTION = 1.5;
                FONT_SIZE_DESCRIPTION = 15;

                SHOW_FACEBOOK_BTN = true;
                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;
                SHOW_SHARE_ON_FB_BUTTON = true;
                SHOW_FULL_SCREEN_BUTTON = true;
                SHOW_SEARCH_TAB = true;
                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";
                TERMS_CONDITIONS_URL ="http://app-vendor.example/terms.html";

                LATEST_SELECTED_IMAGE=ContextCompat.getDrawable(context,R.drawable.ic_status_active2);
                LATEST_UNSELECTED_IMAGE=ContextCompat.getDrawable(context, R.drawable.ic_status2);
                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";
                PULL_TO_REFRESH_RGB = "#EFEFEF";
                FACEBOOK_AD_ID_INTERSTITIAL = "FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_LARGE = "FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

                break;


            // Photo profile: hides titles and both description flags, and turns off the Facebook
            // button while keeping sharing and full screen.
            case "my_photos":

                PLAY_STORE_SKU = "testremoveads";
                SHOW_IN_APP_PURCHASE = true;
                APPLICATION_ID    ="APPLICATION_ID_PLACEHOLDER_PHOTOS";
                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                FACEBOOK_INVITE_LINK = "https://fb.me/INVITE_LINK_ID_1";

                // These empty values are overwritten with the full URLs later in this branch, so
                // the profile ends up with the same links as the others.
                PRIVACY_POLICY_URL = "";
                TERMS_CONDITIONS_URL ="";


                THEME_RGB = "#155488";
                BACKGROUND_RGB = "#D8DBDC";

                SHOW_TITLE = false;
                SHOW_DESCRIPTION = false;
                SHOW_DESCRIPTION_IN_DETAILS= false;
                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = false;

                COLOR_ARRAY = new String[]{"#C40113", "#FEB500", "#B9146D", "#00ACDE", "#002B73"};
                TEXT_SPACING_TITLE = 1.0;
                TEXT_SPACING_DESCRIPTION = 1.5;
                FONT_SIZE_DESCRIPTION = 12;

                SHOW_FACEBOOK_BTN = false;
                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;
                SHOW_SEARCH_TAB = true;
                SHOW_SHARE_ON_FB_BUTTON = true;
                SHOW_FULL_SCREEN_BUTTON = true;


                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";
                TERMS_CONDITIONS_URL ="http://app-vendor.example/terms.html";
                LATEST_SELECTED_IMAGE=ContextCompat.getDrawable(context,R.drawable.ic_photo_active2);
                LATEST_UNSELECTED_IMAGE=ContextCompat.getDrawable(context, R.drawable.ic_photo2);
                PULL_TO_REFRESH_RGB = "#2D2D2D";
                FACEBOOK_AD_ID_INTERSTITIAL = "FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_LARGE = "FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

                break;

            // Default profile: the only one that sets CONTENT_BG_COLOR and BRANCH_APP_LINK, and it
            // uses a different Play Store SKU and invite link. Being the last label, it needs no
            // break.
            default:
                PLAY_STORE_SKU ="pakkafinal";
                SHOW_SMALLCELLS =false;
                SHOW_IN_APP_PURCHASE = true;
                TEXT_SPACING_TITLE = 1.0;
                TEXT_SPACING_DESCRIPTION = 1.5;
                APPLICATION_ID    ="APPLICATION_ID_PLACEHOLDER_DEFAULT";
                THEME_RGB = "#9C249B";

                BACKGROUND_RGB = "#D8DBDC";
                PULL_TO_REFRESH_RGB = "#2D2D2D";
                FONT_SIZE_DESCRIPTION = 12;
                CONTENT_BG_COLOR = "#000000";
                FACEBOOK_INVITE_LINK = "https://fb.me/INVITE_LINK_ID_2";
                SHOW_TITLE = true;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                SHOW_DESCRIPTION = true;
                SHOW_COLORFULL_CELLS = true;
                SHOW_ACCOUNT_KIT_LOGIN = true;

                SHOW_FACEBOOK_BTN   = true;
                SHOW_SEARCH_TAB = true;

                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";
                TERMS_CONDITIONS_URL ="http://app-vendor.example/terms.html";
                // Any reader of BRANCH_APP_LINK sees null unless this default branch ran.
                BRANCH_APP_LINK ="https://branch-link.example/APP_LINK_ID";

                SHOW_FACEBOOK_BTN = true ;
                SHOW_SHARE_ON_FB_BUTTON = true;
                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;
                SHOW_FULL_SCREEN_BUTTON = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                COLOR_ARRAY = new String[]{"#C40113", "#FEB500", "#B9146D", "#00ACDE", "#002B73"};
                // Uses different drawable resources from the named profiles, so all four named
                // resources must exist in the project.
                LATEST_SELECTED_IMAGE=ContextCompat.getDrawable(context,R.drawable.ic_video_active_3x);
                LATEST_UNSELECTED_IMAGE=ContextCompat.getDrawable(context, R.drawable.ic_latest);
                FACEBOOK_AD_ID_INTERSTITIAL = "FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_LARGE = "FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

        }
    }

}
