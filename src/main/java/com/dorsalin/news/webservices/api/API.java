package com.dorsalin.news.webservices.api;

import com.dorsalin.news.webservices.pojos.InAppItems;
import com.dorsalin.news.webservices.pojos.InAppMessages;
import com.dorsalin.news.webservices.pojos.ListUserResult;
import com.dorsalin.news.webservices.pojos.PojoAddActivity;
import com.dorsalin.news.webservices.pojos.PojoFetchUserByNumber;
import com.dorsalin.news.webservices.pojos.PojoGetCategories;
import com.dorsalin.news.webservices.pojos.PojoGetPosts;
import com.dorsalin.news.webservices.pojos.PojoGetUpdatedUser;
import com.dorsalin.news.webservices.pojos.PojoTermsNConditions;
import com.dorsalin.news.webservices.pojos.PojoUploadImage;
import com.dorsalin.news.webservices.pojos.Pojo_Installation.AppInstallation;
import com.dorsalin.news.webservices.pojos.Statistics;
import com.dorsalin.news.webservices.pojos.appConfigData.pojoAppConfig;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit definitions of the backend API.
 * <p/>
 * The responsibility of the API class is to contain only API defination so
 * that other classes/ modules  can only call API and don't need to worry about how
 * it is implemented.
 */

public interface API {


    /**
     * ----------------User Management APIs--------------------/
     */

    /**
     * apiFetchUserByFb method :  Call which use to  fetch a user by Facebook id based on parameters.
     *
     * @return ListUserResult
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_FETCH_USER_BY_FB)
    Call<ListUserResult> apiFetchUserByFb(@FieldMap HashMap<String, String> parameters);

    /**
     * apiGetAppId method :  Call which use to  fetch the app id for an identifier.
     *
     * @return PojoGetUpdatedUser
     */
    @POST(WebConstants.ACTION_GET_APP_ID)
    Call<PojoGetUpdatedUser> apiGetAppId(@Query(WebConstants.PARAM_IDENTIFIER) String parameters);

    /**
     * apiLinkFacebook method :  Call which use to  link a Facebook account based on parameters.
     *
     * @return ListUserResult
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_LINK_FACEBOOK_ACCOUNT)
    Call<ListUserResult> apiLinkFacebook(@FieldMap HashMap<String, String> parameters);

    /**
     * fetchUser method :  Call which use to  fetch a user by object id.
     *
     * @return PojoGetUpdatedUser
     */
    @POST(WebConstants.ACTION_FETCH_USER)
    Call<PojoGetUpdatedUser> fetchUser(@Query(WebConstants.PARAM_OBJECT_ID) String parameters);

    /**
     * apiUpdateProfileWithFb method :  Call which use to  update the profile picture using Facebook based on parameters.
     *
     * @return PojoGetUpdatedUser
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_UPDATE_PROFILE_PIC_USING_FB)
    Call<PojoGetUpdatedUser> apiUpdateProfileWithFb(@FieldMap HashMap<String, String> parameters);

    /**
     * apiUpdateUser method :  Call which use to  update a user based on parameters.
     *
     * @return PojoGetUpdatedUser
     */
    @POST(WebConstants.ACTION_UPDATE_USER)
    Call<PojoGetUpdatedUser> apiUpdateUser(@QueryMap HashMap<String, String> parameters);

    /**
     * apiUpdatePhoneNumber method :  Call which use to  link a phone number based on parameters.
     *
     * @return PojoGetUpdatedUser
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_LINK_PHONE_NUMBER)
    Call<PojoGetUpdatedUser> apiUpdatePhoneNumber(@FieldMap HashMap<String, String> parameters);

    /**
     * Logout method :  Call which use to  Logout from Platform based on parameters.
     *
     * @return AppInstallation
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_LOGOUT)
    Call<AppInstallation> apilogout(@FieldMap HashMap<String, String> parameters);

    /**
     * ----------------File Management APIs--------------------/
     */

    /**
     * apiUploadFile method :  Call which use to  upload the profile picture.
     *
     * @return PojoUploadImage
     */
    @POST("profile_pic.jpg")
    Call<PojoUploadImage> apiUploadFile(@Body RequestBody file);

    /**
     * ----------------Install Management APIs--------------------/
     */

    /**
     * apiAddInstallation method :  Call which use to  Store Platform Installation info.
     *
     * @return AppInstallation
     */
    @FormUrlEncoded
    @POST(WebConstants.ADD_INSTALLATION)
    Call<AppInstallation> apiAddInstallation(@FieldMap HashMap<String, String> parameters);

    /**
     * apiEditInstallation method :  Call which use to  Edit Platform Installation info.
     *
     * @return AppInstallation
     */
    @FormUrlEncoded
    @POST(WebConstants.EDIT_INSTALLATION)
    Call<AppInstallation> apiEditInstallation(@FieldMap HashMap<String, String> parameters);

    /**
     * ----------------User Management APIs--------------------/
     */

    /**
     * apiFetchUserByPhone method :  Call which use to  fetch a user by phone number.
     *
     * @return PojoFetchUserByNumber
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_FETCH_USER_BY_NUMBER)
    Call<PojoFetchUserByNumber> apiFetchUserByPhone(@Field("phone") String phone);

    @POST(WebConstants.ACTION_GET_TERMS_N_CONDITIONS)
    Call<PojoTermsNConditions> apiGetTermsNConditions();

    /**
     * getContacts method :  Call which use to  search numbers based on parameters.
     *
     * @return PojoFetchUserByNumber
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_SEARCH_NUMBERS)
    Call<PojoFetchUserByNumber> getContacts(@FieldMap HashMap<String, String> parameters);


    /**
     * ----------------Post Management APIs--------------------/
     */

    /**
     * apiGetAppConfig method :  Call which use to  fetch the app configuration.
     *
     * @return pojoAppConfig
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_FETCH_APP_CONFIG)
    Call<pojoAppConfig> apiGetAppConfig(@Field("deviceType") String deviceType, @Field("identifier") String identifier);

    /**
     * apiGetPosts method :  Call which use to  apiGetPosts based on parameters.
     *
     * @return PojoGetPosts
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_GET_POSTS)
    Call<PojoGetPosts> apiGetPosts(@FieldMap HashMap<String, String> parameters);

    /**
     * getPostWithPostId method :  Call which use to  fetch a single post based on parameters.
     *
     * @return PojoAddActivity
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_FETCH_POST_BY_ID)
    Call<PojoAddActivity> getPostWithPostId(@FieldMap HashMap<String, String> parameters);

    /**
     * deletePost method :  Call which use to  delete a post based on parameters.
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_DELETE_POST)
    Call<Object> deletePost(@FieldMap HashMap<String, String> parameters);

    /**
     * apiGetFavPosts method :  Call which use to  apiGetFavPosts based on parameters.
     *
     * @return PojoGetPosts
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_GET_FAVORITES)
    Call<PojoGetPosts> apiGetFavPosts(@FieldMap HashMap<String, String> parameters);

    /**
     * apiGetPostComments method :  Call which use to  apiGetPostComments based on parameters like commentOn params
     *
     * @return PojoGetPosts
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_GET_COMMENTS)
    Call<PojoGetPosts> apiGetPostComments(@FieldMap HashMap<String, String> parameters);

    /**
     * This call shares ACTION_ADD_ACTIVITY with apiAddActivity and differs only in its response
     * type. Because the result is Object, Gson parses the body into generic maps and lists rather
     * than PojoAddActivity. Changing that constant moves both calls at once, so a flag and any
     * other activity must keep the same server endpoint.
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_ADD_ACTIVITY)
    Call<Object> apiaddFlagtoComment(@FieldMap HashMap<String, String> parameters);

    /**
     * apiIncrementPostView method :  Call which use to  apiIncrementPostView based on parameters like objectID params
     *
     * @return PojoAddActivity
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_INCREMENT_POST_VIEW)
    Call<PojoAddActivity> apiIncrementPostView(@Field(WebConstants.PARAM_OBJECT_ID) String postID);

    /**
     * apiAddActivity method :  Call which use to  add an activity based on parameters.
     *
     * @return PojoAddActivity
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_ADD_ACTIVITY)
    Call<PojoAddActivity> apiAddActivity(@FieldMap HashMap<String, String> parameters);

    /**
     * apiDeleteActivity method :  Call which use to  delete an activity based on parameters.
     *
     * @return PojoAddActivity
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_DELETE_ACTIVITY)
    Call<PojoAddActivity> apiDeleteActivity(@FieldMap HashMap<String, String> parameters);


    /**
     * updateComment method :  Call which use to  update a comment based on parameters.
     *
     * @return PojoAddActivity
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_UPDATE_COMMENT)
    Call<PojoAddActivity> updateComment(@FieldMap HashMap<String, String> parameters);


    /**
     * apiAddFavorite method :  Call which use to apiFavorite based on parameters like objectID params
     *
     * @return PojoAddActivity
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_ADD_FAVORITE)
    Call<PojoAddActivity> apiAddFavorite(@FieldMap HashMap<String, String> parameters);

    /**
     * apiDeleteFavorite method :  Call which use to apiFavorite based on parameters like objectID params
     *
     * @return PojoAddActivity
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_DELETE_FAVORITE)
    Call<PojoAddActivity> apiDeleteFavorite(@FieldMap HashMap<String, String> parameters);

    /**
     * apiIncPush method :  Call which use to increment push data based on parameters.
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_INCREMENT_PUSH)
    Call<Object> apiIncPush(@FieldMap HashMap<String, String> parameters);


    /**
     * apiGetPush method :  Call which use to  fetch push items based on parameters.
     *
     * @return InAppItems
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_PUSH)
    Call<InAppItems> apiGetPush(@FieldMap HashMap<String, String> parameters);


    /**
     * apiGetCategories method :  Call which use to  apiGetCategories based on parameters.
     *
     * @return PojoGetCategories
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_GET_CATEGORIES)
    Call<PojoGetCategories> apiGetCategories(@FieldMap HashMap<String, String> parameters);

    /**
     * apiSubscribeCategory method :  Call which use to  apiSubscribeCategory based on parameters.
     *
     * @return PojoGetCategories
     */

    @FormUrlEncoded
    @POST(WebConstants.ACTION_SUBSCRIBE_CATEGORY)
    Call<PojoGetCategories> apiSubscribeCategory(@FieldMap HashMap<String, String> parameters);

    /**
     * apiUnsubscribeCategory method :  Call which use to  apiUnsubscribeCategory based on parameters.
     *
     * @return PojoGetCategories
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_UNSUBSCRIBE_CATEGORIES)
    Call<PojoGetCategories> apiUnsubscribeCategory(@FieldMap HashMap<String, String> parameters);

    /**
     * apiSendSms method :  Call which use to  send an SMS based on parameters.
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_SEND_SMS)
    Call<Object> apiSendSms(@FieldMap HashMap<String, String> parameters);

    /**
     * apiGetVerificationCode method :  Call which use to  request a verification code based on parameters.
     *
     * @return PojoGetUpdatedUser
     */
    @POST(WebConstants.ACTION_GET_VERIFICATION_CODE)
    Call<PojoGetUpdatedUser> apiGetVerificationCode(@QueryMap HashMap<String, String> parameters);

    /**
     * apiLogin method :  Call which use to  Login user based on parameters.
     *
     * @return PojoGetUpdatedUser
     */
    @POST(WebConstants.ACTION_LOGIN_PHONE_FB)
    Call<PojoGetUpdatedUser> apiLogin(@QueryMap HashMap<String, String> parameters);

    /**
     * InAppMessages method :  Call which use to  fetch in-app messages for a device type.
     *
     * @return InAppMessages
     */
    @FormUrlEncoded
    @POST(WebConstants.ACTION_INAPP_MESSAGES)
    Call<InAppMessages> InAppMessages(@Field(WebConstants.PARAM_DEVICE_TYPE) String deviceType);

    @POST(WebConstants.ACTION_STATS)
    Call<Statistics> getStatistics(@Query(WebConstants.PARAM_DEVICE_TYPE) String deviceType);


}
