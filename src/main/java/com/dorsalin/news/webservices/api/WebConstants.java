/*
 * Holds the strings that API's Retrofit annotations and RestClient's builders read: base URLs,
 * relative endpoint paths, header values and the names of form fields and query keys. Each
 * endpoint path is resolved against the base URL of the client that makes the call, so changing a
 * value changes what goes over the wire. Annotation arguments must be compile-time constants,
 * which these interface fields are.
 */
package com.dorsalin.news.webservices.api;

/************************************************************************************************************
 * - Constant string values used for API endpoints, request parameters and results.
 ***********************************************************************************************************/

public interface WebConstants {


    /******************************************************************************************************
     1) Constants used for API calls
     ******************************************************************************************************/
    String APPLICATION_ID = "YOUR_APPLICATION_ID";
    /**
     * RestClient's interceptor sends this as the Content-Type header on every request from both
     * clients, next to APPLICATION_ID as X-Parse-Application-Id.
     */
    String CONTENT_TYPE = "application/json";
    String ACTION_BASE_URL = "https://news-backend.example/api/functions/";
    String ACTION_BASE_IMAGE_URL = "https://news-backend.example/api/files/";
    /**
     * Must stay a prefix of both base URLs. When news.api.root is set, RestClient drops
     * ACTION_URL.length() characters from a base URL and prepends that root, leaving "functions/"
     * or "files/".
     */
    String ACTION_URL = "https://news-backend.example/api/";
    String ACTION_LOGIN_PHONE_FB = "signupWithPhoneFB";
    String ACTION_STATS = "statistics";
    String ACTION_GET_VERIFICATION_CODE = "sendVerificationCode";

    String ACTION_GET_POSTS = "posts";
    String ACTION_FETCH_POST_BY_ID = "fetchPost";
    String ACTION_INCREMENT_PUSH = "incrementPushData";

    String ACTION_FETCH_USER_BY_FB = "fetchUserByFbId";
    String ACTION_FETCH_USER_BY_NUMBER = "fetchUserByNumber";
    String ACTION_FETCH_APP_CONFIG = "configurationData";
    String ACTION_GET_CATEGORIES = "categories";
    String ACTION_SUBSCRIBE_CATEGORY = "subscribe";
    String ACTION_INAPP_MESSAGES = "inAppMessages";
    String ACTION_SEARCH_NUMBERS = "searchNumbers";

    String ACTION_FETCH_USER = "fetchUser";
    String ACTION_GET_APP_ID = "fetchAppId";
    String ACTION_GET_FAVORITES = "favourites";
    String ACTION_PUSH = "push";
    String ACTION_GET_COMMENTS = "activity";
    /**
     * Both apiAddActivity and apiaddFlagtoComment post here. They differ only in the response type
     * they parse.
     */
    String ACTION_ADD_ACTIVITY = "addActivity";
    String ACTION_UPDATE_COMMENT = "updateComment";
    String ACTION_INCREMENT_POST_VIEW = "incrementPostView";
    String ACTION_DELETE_POST = "deletePost";
    String ACTION_DELETE_ACTIVITY = "deleteActivity";
    String ACTION_ADD_FAVORITE = "addFavourite";
    String ACTION_DELETE_FAVORITE = "deleteFavourite";
    String ACTION_LINK_FACEBOOK_ACCOUNT = "linkFacebookAccount";
    String ACTION_UPDATE_PROFILE_PIC_USING_FB = "updateProfilePictureUsingFb";
    String ACTION_LINK_PHONE_NUMBER = "linkPhoneNumber";
    String ACTION_LOGOUT = "logout";
    String ACTION_UPDATE_USER = "updateUser";
    String ACTION_GET_TERMS_N_CONDITIONS = "terms";
    String ACTION_UNSUBSCRIBE_CATEGORIES = "unsubscribe";
    String ACTION_SEND_SMS = "sendSMS";

    String DEVICE_TYPE = "android";

    String ADD_INSTALLATION = "addInstallation";
    String EDIT_INSTALLATION = "updateInstallation";
    String PARAMETER = "parameter";

    /**
     * Params
     */
    String PARAM_IDENTIFIER = "identifier";
    String PARAM_PHONE = "phone";
    String PARAM_PHONES = "phoneNos";
    /**
     * InAppMessages sends this as a form field and getStatistics sends it as a query key.
     */
    String PARAM_DEVICE_TYPE = "deviceType";
    String PARAM_DEVICE_TOKEN = "deviceToken";
    String PARAM_USER_ID = "userId";
    /**
     * fetchUser uses this as a query key and apiIncrementPostView uses it as a form field, so
     * renaming it changes both requests.
     */
    String PARAM_OBJECT_ID = "objectId";
    String PARAM_FB_ID = "facebookId";
    String PARAM_APP_ID = "appId";
    String PARAM_POST_ID = "postId";
    String PARAM_INSTALLATION_ID = "installationId";
    String PARAM_SEARCH_KEY = "search";
    String PARAM_FULL_NAME = "fullName";
    String PARAM_CATEGORY_ID = "categoryId";
    String PARAM_APP_VERSION = "appVersion";
    String PARAM_GENDER = "gender";
    String PARAM_FETCH_TYPE = "fetchType";
    String PARAM_COUNTRY_CODE = "countryCode";
    String PARAM_FILE_NAME = "fileName";
    String PARAM_APP_NAME = "appName";
    String PARAM_TIMEZONE = "timeZone";

    String RESULT_YES = "YES";
    String PARAM_CREATED_AT = "createdAt";
    String PARAM_PUBLISHED_AT = "publishedAt";
    String PARAM_CONTENT = "content";
    String PARAM_ACTIVITY_ID = "activityId";
    String PARAM_TYPE = "type";


}
