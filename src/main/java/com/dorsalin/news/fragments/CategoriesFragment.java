/*
 * Builds the categories screen as two tabs, all categories and subscribed ones, and hands them to
 * setUpViewPager once the host activity exists.
 */
package com.dorsalin.news.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorsalin.news.R;
import com.dorsalin.news.utils.FragmentData;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends BaseTabLayoutFragment
{

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setData();
    }

    /*
    Set data fragment class name according to the tab need i.e., name and other changes
     */
    private void setData()
    {
        // Each entry pairs a new tab fragment with its title string, and the whole list is passed
        // over at once.
        List<FragmentData> fragmentList = new ArrayList<>();
        fragmentList.add(new FragmentData(new CategoriesTabFragment(), getString(R.string.tab_all)));
        fragmentList.add(new FragmentData(new SubscribedCategoriesTabFragment(),
                getString(R.string.tab_subscribed)));

        setUpViewPager(fragmentList);
    }
}
