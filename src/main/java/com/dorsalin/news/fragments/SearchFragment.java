/*
 * Drives one list that switches between two sources. query and publishedAt hold the search state.
 * An empty query means showHistory fills the list from saved prefs. A query sends apiSearchPosts:
 * its first page replaces the list, and later pages, asked for by onLoadMore, are appended. The
 * editor's search action, pull-to-refresh and onResume each go back into one of these two paths,
 * and clearing the text falls back to the saved lists. Replies for a query that has since changed
 * are ignored, so a slow answer cannot overwrite a newer view.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsalin.news.R;
import com.dorsalin.news.adapters.SearchFeedsAdapter;
import com.dorsalin.news.interfaces.LoadMoreListener;
import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.DividerItemDecoration;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.Prefs;
import com.dorsalin.news.utils.SettingsFile;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.api.WebConstants;
import com.dorsalin.news.webservices.pojos.PojoGetPosts;
import com.dorsalin.news.webservices.pojos.PostsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Search screen. With no query it shows the search history (under "Recent search") or, when there
 * is none, the cached Trending tab (under "Trending posts"). A query, sent on the keyboard's search
 * action, shows the server's matching posts in search mode, paged by publishedAt.
 */
public class SearchFragment extends Fragment implements LoadMoreListener {

    private AppCompatActivity activity;
    private EditText etSearch;
    private RecyclerView rvList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SearchFeedsAdapter mAdapter;
    private Prefs mPrefs;
    /**
     * Reassigned by showHistory and by each first page of results; it may be the very list object
     * returned from prefs.
     */
    private List<PostsResult> mList = new ArrayList<>();
    /**
     * The query on screen; empty means the history/trending view.
     */
    private String query = "";
    /**
     * Paging cursor. Empty means the first page of results.
     */
    private String publishedAt = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
        rvList.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        // Set here, before onResume calls showHistory, which reads prefs; onActivityCreated runs
        // before onResume in the fragment lifecycle.
        mPrefs = Prefs.with(activity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        mAdapter = new SearchFeedsAdapter(activity, mList, true);
        mAdapter.setLoadMoreListener(this);
        rvList.setAdapter(mAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        rvList.addItemDecoration(divider);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A blank or whitespace-only entry is not consumed (false), so the keyboard acts
                // as usual and no request is sent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText().toString().trim().length() > 0) {
                    query = v.getText().toString().trim();
                    // A new query restarts paging from the first page.
                    publishedAt = "";
                    GeneralFunctions.hideKeyboard(activity);
                    apiSearchPosts();
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the query goes back to the history/trending view.
                if (s.toString().trim().isEmpty() && !query.isEmpty()) {
                    query = "";
                    showHistory();
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // History is read from prefs at once, so the spinner stops straight away; search
                // results stop it in their callback.
                if (query.isEmpty()) {
                    showHistory();
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // A refresh always fetches the first page again, dropping any pages loaded
                    // through onLoadMore.
                    publishedAt = "";
                    apiSearchPosts();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // On first display this is where the list is first filled, since query starts empty.
        super.onResume();
        // Also on return from a post, which may have added it to the history.
        if (query.isEmpty()) {
            showHistory();
        }
    }

    /**
     * Shows the search history, or the Trending tab's cached posts when there is no history.
     */
    private void showHistory() {
        List<PostsResult> history = mPrefs.getPosts(getString(R.string.type_search));
        // Example: when history is null or empty, the trending list is used; if that is null too,
        // the empty list below is shown.
        boolean hasHistory = history != null && history.size() > 0;
        mList = hasHistory ? history : mPrefs.getPosts(getString(R.string.type_trending));
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mAdapter.setTrendingHeader(false);
        // Saved lists are shown whole, so the load-more row is turned off.
        mAdapter.setHasMorePosts(false);
        mAdapter.notifyAdapter(mList, hasHistory, false);
    }

    /**
     * Fetches one page of posts matching the query after the publishedAt cursor. A page of fewer
     * than 10 posts is the last one.
     */
    private void apiSearchPosts() {
        if (GeneralFunctions.isOnline(getActivity())) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put(WebConstants.PARAM_TYPE, getString(R.string.type_latest));
            // Sent even when empty, which is how the first page is asked for.
            data.put(WebConstants.PARAM_PUBLISHED_AT, publishedAt);
            data.put(WebConstants.PARAM_SEARCH_KEY, query);
            // The query is captured now because the field may change before the reply arrives.
            final String sentQuery = query;
            Call<PojoGetPosts> call = RestClient.getRestClient().apiGetPosts(data);
            call.enqueue(new Callback<PojoGetPosts>() {
                @Override
                public void onResponse(Call<PojoGetPosts> call, Response<PojoGetPosts> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    // A reply to a query no longer on screen is dropped.
                    if (!sentQuery.equals(query)) {
                        return;
                    }
                    if (response.isSuccessful() && response.body() != null) {
                        // A first page starts a new list instead of adding to mList, which may
                        // still be the saved history or trending list from showHistory.
                        if (publishedAt.isEmpty()) {
                            mList = new ArrayList<>();
                        }
                        mList.addAll(response.body().result);
                        // Example: a page of 10 results keeps the load-more row; a page of 7
                        // removes it.
                        mAdapter.setHasMorePosts(response.body().result.size() >= 10);
                        mAdapter.setTrendingHeader(true);
                        mAdapter.notifyAdapter(mList, false, true);
                    } else {
                        // On an error reply the list on screen is left unchanged.
                        GeneralFunctions.showRetrofitError(getView(), false);
                    }
                }

                @Override
                public void onFailure(Call<PojoGetPosts> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    GeneralFunctions.showRetrofitError(getView(), false);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            GeneralFunctions.showNetworkError(getView(), false);
        }
    }

    @Override
    public void onLoadMore() {
        // The cursor is the publishedAt of the last result, as in the post tabs.
        if (!query.isEmpty() && mList.size() > 0) {
            // Example: when the results end with a post whose publishedAt.iso is X, the next
            // request asks for posts after X, and the reply is appended because publishedAt is no
            // longer empty.
            publishedAt = mList.get(mList.size() - 1).publishedAt.iso;
            apiSearchPosts();
        }
    }
}
