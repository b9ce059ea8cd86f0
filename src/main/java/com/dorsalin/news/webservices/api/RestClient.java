package com.dorsalin.news.webservices.api;

import com.dorsalin.news.utils.SettingsFile;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This class is used for making singleton use of retrofit instance and call.
 */
public class RestClient {

    /**
     * There is one API instance per base URL. Each is created lazily on first use and kept for the
     * life of the process.
     */
    private static API singleton;
    private static API REST_IMAGE_CLIENT;

    /**
     * The JVM system property news.api.root, when set (e.g. "http://127.0.0.1:8080/api/" for the
     * stand-in backend), replaces the WebConstants.ACTION_URL root of a base URL.
     */
    private static String url(String url) {
        String root = System.getProperty("news.api.root");
        return root == null ? url : root + url.substring(WebConstants.ACTION_URL.length());
    }

    /**
     * Each call builds a separate OkHttpClient, so the two API instances do not share one client.
     * The applicationId is captured by the interceptor, so it is fixed when the client is built.
     */
    private static OkHttpClient getOkHttpClient(String applicationId) {
        // create your okHttpClient
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // You can also tweak a number of parameters here. Like the read timeout, or something else
        httpClient.readTimeout(15000, TimeUnit.MILLISECONDS);
        // Every request will go through this interceptor. Here we'll add our HTTP headers
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // header() replaces any value of the same name already set on the request. For
                // requests with a body, OkHttp's bridge later sets Content-Type from the body's
                // own media type. This Content-Type is therefore sent as set here only on calls
                // without a body.
                Request request = original.newBuilder()
                        .header("X-Parse-Application-Id", WebConstants.APPLICATION_ID)
                        .header("app-id", applicationId)
                        .header("Content-Type", WebConstants.CONTENT_TYPE)
                        .method(original.method(), original.body())
                        .build();

                // The rebuilt request must be passed on here; returning the original would drop
                // the added headers.
                return chain.proceed(request);
            }
        };

        // Add custom interceptor we created above
        httpClient.addInterceptor(interceptor);
        return httpClient.build();
    }

    /**
     * Retrofit2 implementation: Returns the singleton API instance for file requests
     */
    public static API getRestImageClient() {
        //  If instance is not available then create one

        if (REST_IMAGE_CLIENT == null) {

            //Building instance of retrofit interface with the help of custom OKHttp Client.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url(WebConstants.ACTION_BASE_IMAGE_URL))
                    .client(getOkHttpClient(SettingsFile.APPLICATION_ID))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // Relative paths such as "profile_pic.jpg" in apiUploadFile resolve against the files
            // base URL only when called through this instance.
            REST_IMAGE_CLIENT = retrofit.create(API.class);
        }
        return REST_IMAGE_CLIENT;
    }

    /**
     * Retrofit2 implementation: Returns the singleton API instance for function requests
     */
    public static API getRestClient() {
        //  If instance is not available then create one

        if (singleton == null) {

            //Building instance of retrofit interface with the help of custom OKHttp Client.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url(WebConstants.ACTION_BASE_URL)) //Setting the Root URL
                    .client(getOkHttpClient(SettingsFile.APPLICATION_ID))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // The same API interface serves both clients, so any method can be called on either
            // one. Only the base URL decides which backend path it reaches.
            singleton = retrofit.create(API.class);
        }
        return singleton;
    }
}
