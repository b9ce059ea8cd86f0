package com.dorsalin.news.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Decodes a picture scaled down to about a given size and saves it as a JPEG. Parameters of
 * execute: the picture's path, the output folder (under external storage), "true" for a gallery
 * picture, and the size in pixels. A gallery picture is left as it is and the copy goes to a new
 * file in the folder; a camera picture (a file this app made) is replaced by the smaller copy.
 * The file reaches the listener on the main thread; nothing does when the picture can't be read.
 */
public class GetSampledImage extends AsyncTask<String, Void, File> {

    public interface SampledImageAsyncResp {
        void onSampledImageAsyncPostExecute(File file);
    }

    private SampledImageAsyncResp listener;

    public GetSampledImage(SampledImageAsyncResp listener) {
        this.listener = listener;
    }

    @Override
    protected File doInBackground(String... params) {
        String picturePath = params[0];
        // Anything but "true" (ignoring case) counts as a camera picture.
        boolean isGalleryImage = Boolean.parseBoolean(params[2]);
        int size = Integer.parseInt(params[3]);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass reads only the dimensions and allocates no pixels. An unreadable file
            // leaves both at -1, so the loop below stops at 1.
            BitmapFactory.decodeFile(picturePath, options);
            // The largest power of two that keeps both sides at least size, e.g. 4000x3000 to
            // 300 gives 8 (500x375).
            int sample = 1;
            while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
            if (bitmap == null) {
                return null;
            }
            // A camera picture is overwritten in place, so its full-size data is lost.
            File file = isGalleryImage ? GeneralFunctions.setUpImageFile(params[1]) : new File(picturePath);
            FileOutputStream out = new FileOutputStream(file);
            // The output is always JPEG at quality 90, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            listener.onSampledImageAsyncPostExecute(file);
        }
    }
}
