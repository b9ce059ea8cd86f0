/*
 * Displays a single page given by a link. newInstance stores the link in the arguments and
 * onCreateView inflates the layout. onViewCreated themes the toolbar, wires the back control and
 * loads the link into the WebView, updating the title after each page finishes.
 */
package com.dorsalin.news.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorsalin.news.R;
import com.dorsalin.news.utils.SettingsFile;

/**
 * Shows one web page (the link of a "web" message) under a toolbar with a back control. Links
 * followed on the page stay in this view.
 */
public class TermsNConditionsFragment extends Fragment {

    /**
     * The link travels in the arguments bundle, so it is still there if the fragment is recreated.
     */
    public static TermsNConditionsFragment newInstance(String link) {
        TermsNConditionsFragment mFragment = new TermsNConditionsFragment();
        Bundle b = new Bundle();
        b.putString("link", link);
        mFragment.setArguments(b);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
        final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        view.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the device's Back key.
                getActivity().onBackPressed();
            }
        });

        WebView webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, so the title follows the links the user opens.
                tvTitle.setText(view.getTitle());
            }
        });
        // The arguments are only set by newInstance, so this fragment must be created through it.
        webView.loadUrl(getArguments().getString("link"));
    }
}
