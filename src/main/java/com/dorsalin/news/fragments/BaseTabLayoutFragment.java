package com.dorsalin.news.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalin.news.R;
import com.dorsalin.news.utils.FragmentData;
import com.dorsalin.news.utils.Prefs;
import com.dorsalin.news.utils.SettingsFile;

import java.util.List;

/**
 * Base for screens made of tabs: a TabLayout over a ViewPager whose pages are the fragments
 * handed to setUpViewPager, titled in list order.
 */
public class BaseTabLayoutFragment extends Fragment {

    /**
     * It is null until onActivityCreated.
     */
    protected Prefs mPrefs;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout.setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here so subclasses can read it in their own onActivityCreated after super.
        mPrefs = Prefs.with(getActivity());
    }

    /**
     * Child fragments are kept by the child FragmentManager, so every tab stays alive while the
     * host lives.
     */
    protected void setUpViewPager(final List<FragmentData> fragmentList) {
        // A limit equal to the page count keeps every page attached. With 2 tabs, neither tab's
        // view is destroyed when the user swipes.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // FragmentPagerAdapter calls getItem only when the child manager has no fragment for that
        // position. After re-creation the restored fragments are used, not those in fragmentList.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position).getFragment();
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return fragmentList.get(position).getTitle();
            }
        });
        // The tab titles come from getPageTitle above. Call this method only after onViewCreated,
        // which finds tabLayout and viewPager.
        tabLayout.setupWithViewPager(viewPager);
    }
}
