/*
 * Loads the embed page in a WebView with JavaScript on, and hides the thumbnail when the page
 * finishes loading. The activity's pause, resume and destroy are passed on to the WebView, so
 * playback stops while the screen is hidden and the view is released with the activity.
 */
package com.dorsalin.news.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorsalin.news.R;

/**
 * Plays the YouTube video named by the "youTubeId" extra through YouTube's embed page. The
 * "imageUrl" picture shows until the page has loaded.
 */
public class PlayerActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        final ImageView ivThumb = (ImageView) findViewById(R.id.ivThumb);
        Glide.with(this).load(getIntent().getStringExtra("imageUrl")).fitCenter().into(ivThumb);

        webView = (WebView) findViewById(R.id.webView);
        // The embed page needs JavaScript to run its player.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // onPageFinished can run more than once, for example on redirects. Hiding the already
        // hidden thumbnail again does nothing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ivThumb.setVisibility(View.GONE);
            }
        });
        // A missing "youTubeId" extra puts the text "null" at the end of the URL.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("youTubeId"));
    }

    @Override
    protected void onPause() {
        // Stops the sound when the screen is left.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView; it is not used after this.
        webView.destroy();
        super.onDestroy();
    }
}
