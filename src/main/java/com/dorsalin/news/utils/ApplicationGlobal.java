package com.dorsalin.news.utils;

import android.app.Application;

/**
 * The application class (named in the manifest). Holds the process-wide state.
 */
public class ApplicationGlobal extends Application {

    /**
     * The signed-in user's objectId; empty while nobody is signed in.
     */
    public static String mUserId = "";

    /**
     * True once per process launch: PostFragment may show one in-app message, then clears it.
     */
    public static boolean showInApp = true;
}
