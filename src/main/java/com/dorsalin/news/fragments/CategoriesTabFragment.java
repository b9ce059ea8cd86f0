/*
 * Fetches the category list and shows it through CategoriesAdapter, filtered in the response
 * callback by isSubscribedOnly. A load starts from onActivityCreated, from pull-to-refresh and
 * from the pager showing the tab again. Each load turns off the refresh spinner and either hands
 * the filtered list to the adapter or shows an error. A subclass that returns true from
 * isSubscribedOnly gets the same requests, a filtered list and an adapter that removes rows when
 * they are unsubscribed.
 */
package com.dorsalin.news.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalin.news.R;
import com.dorsalin.news.adapters.CategoriesAdapter;
import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.DividerItemDecoration;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.SettingsFile;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.pojos.CategoriesResult;
import com.dorsalin.news.webservices.pojos.PojoGetCategories;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tab "All" of the categories screen: every category of the server, each with the signed-in
 * user's subscribed state. Both tabs stay alive in the pager, so a tab reloads whenever it is
 * shown again; that is how each one follows subscriptions changed on the other.
 */
public class CategoriesTabFragment extends Fragment {

    private RecyclerView rvList;
    private View tvNoData;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CategoriesAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        tvNoData = view.findViewById(R.id.tvNoData);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // The refresh and background colours come from SettingsFile, so setSettingValues must have
        // run first.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
        rvList.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty, and the rows arrive from apiGetCategories. isSubscribedOnly is read here
        // and in the filter, so the adapter and the filter agree.
        mAdapter = new CategoriesAdapter((AppCompatActivity) getActivity(), new ArrayList<CategoriesResult>(),
                isSubscribedOnly());
        rvList.setAdapter(mAdapter);
        rvList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                ContextCompat.getDrawable(getActivity(), R.drawable.list_divider)));
        // The adapter itself drops a row unsubscribed on the subscribed tab; this keeps the
        // empty text in step with it.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Both this fragment and the adapter redraw through notifyDataSetChanged, which
                // calls onChanged. So zero rows after a load, or after the last unsubscribe on the
                // subscribed tab, shows the empty text.
                tvNoData.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiGetCategories();
            }
        });
        // This first load doesn't show the spinner, because setRefreshing(true) isn't called here;
        // the callbacks still turn it off.
        apiGetCategories();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this before the view exists too; the first load runs from
        // onActivityCreated.
        if (isVisibleToUser && isResumed()) {
            apiGetCategories();
        }
    }

    /**
     * True when only the categories the user subscribed to are listed.
     */
    protected boolean isSubscribedOnly() {
        // Read both when the adapter is made and on every response, so an override must return the
        // same value for the fragment's whole life.
        return false;
    }

    private void apiGetCategories() {
        if (GeneralFunctions.isOnline(getActivity())) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            Call<PojoGetCategories> call = RestClient.getRestClient().apiGetCategories(data);
            call.enqueue(new Callback<PojoGetCategories>() {
                @Override
                public void onResponse(Call<PojoGetCategories> call, Response<PojoGetCategories> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    // A null result counts as an error and keeps the old rows.
                    if (response.isSuccessful() && response.body() != null && response.body().result != null) {
                        List<CategoriesResult> list = new ArrayList<>();
                        for (CategoriesResult item : response.body().result) {
                            // For example, five categories of which two are subscribed give five
                            // rows on this tab and two on the subscribed tab.
                            if (!isSubscribedOnly() || item.subscribed) {
                                list.add(item);
                            }
                        }
                        mAdapter.notifyAdapter(list);
                    } else {
                        GeneralFunctions.showRetrofitError(getView(), false);
                    }
                }

                @Override
                public void onFailure(Call<PojoGetCategories> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    GeneralFunctions.showRetrofitError(getView(), false);
                }
            });
        } else {
            // When offline, this turns off a spinner started by a pull and shows the network
            // error, and the current rows stay.
            swipeRefreshLayout.setRefreshing(false);
            GeneralFunctions.showNetworkError(getView(), false);
        }
    }
}
