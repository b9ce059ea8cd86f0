package com.dorsalin.news.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.dorsalin.news.interfaces.OnPickImageListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a picture URL into a new local jpg file (see GeneralFunctions.setUpImageFile) and
 * hands its path to the listener's returnImage(String) on the main thread. Nothing is handed
 * over when the download fails.
 */
public class DownloadImage extends AsyncTask<String, Void, String> {

    private OnPickImageListener listener;

    /**
     * The context is not kept: the file's place comes from the path alone.
     */
    public DownloadImage(Context context, OnPickImageListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            // Each call makes a new, uniquely named file, so earlier downloads are never
            // overwritten.
            File file = GeneralFunctions.setUpImageFile(Constants.LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS);
            // Only the first URL passed to execute is read.
            InputStream in = new URL(urls[0]).openStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        // This runs on the main thread, so the listener may touch views.
        if (path != null) {
            listener.returnImage(path);
        }
    }
}
