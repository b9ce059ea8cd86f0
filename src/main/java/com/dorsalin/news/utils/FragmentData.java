package com.dorsalin.news.utils;

import android.support.v4.app.Fragment;

/**
 * One tab of a BaseTabLayoutFragment: its page and its title.
 */
public class FragmentData {

    private Fragment fragment;
    private String title;

    /**
     * Both values are stored as given, without null checks.
     */
    public FragmentData(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
