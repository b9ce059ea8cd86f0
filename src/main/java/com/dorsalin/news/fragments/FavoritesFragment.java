/*
 * Shows the user's favourite posts in a scrolling list, first from a copy cached in Prefs and
 * then, when a user id is set, from pages fetched from the server. Paging uses publishedAt as a
 * cursor: an empty value asks for the first page, and onLoadMore sets it from the last shown post.
 * mList is shared by the adapter, the EventBus handler, the network callbacks and the cache, and
 * each change is pushed to the adapter through notifyAdapter. A banner ad sits above the list;
 * when it fails, a second network's banner and an interstitial are tried.
 */
package com.dorsalin.news.fragments;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.RelativeLayout;

import com.dorsalin.news.R;
import com.dorsalin.news.activities.MainActivity;
import com.dorsalin.news.adapters.PostAdapter;
import com.dorsalin.news.interfaces.LoadMoreListener;
import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.CommonEvent;
import com.dorsalin.news.utils.DividerItemDecoration;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.Log;
import com.dorsalin.news.utils.Prefs;
import com.dorsalin.news.utils.SettingsFile;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.pojos.PojoGetPosts;
import com.dorsalin.news.webservices.pojos.PostsResult;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the adapter's LoadMoreListener, which is how further pages are requested.
 */
public class FavoritesFragment extends Fragment implements LoadMoreListener {

    /**
     * Built in onActivityCreated over the first mList. It is refreshed by handing it the current
     * list, because mList is later replaced by other list objects.
     */
    private PostAdapter mAdapter;
    private RecyclerView rvList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The list object is swapped on a cache read and on each first-page response, so code must
     * read the field each time instead of keeping its own reference.
     */
    private List<PostsResult> mList = new ArrayList<>();
    /**
     * Paging cursor sent to the server. Refresh clears it, and onLoadMore sets it to the last
     * post's iso timestamp.
     */
    private String publishedAt = "";
    /**
     * Assigned at the end of init, so onPause, onActivityCreated and the callbacks rely on
     * onViewCreated having run first.
     */
    private Prefs mPrefs;
    /**
     * Created in onActivityCreated; every outcome of apiGetFavPosts dismisses it.
     */
    private Dialog mProgressDialog;
    /**
     * Holds the banner; hidden in onPause and shown again in onResume only while ads are on.
     */
    private RelativeLayout rlAddLayout;
    private AppCompatActivity activity;
    private AdView adView;
    /**
     * Only created when the first banner fails and the config gives an interstitial ad unit id.
     */
    private InterstitialAd mInterstitialAd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        rlAddLayout.setVisibility(View.GONE);
        // The detail screen pages through this cache, so it must hold the list as shown (later
        // pages, posts unfavourited here).
        if (mList != null)
            mPrefs.save("favorites", mList);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MainActivity.SHOW_ADS) {
            rlAddLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException. The
        // stored activity is the context for the ads, Prefs and the adapter.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rvList has to be found before init, which sets its background colour.
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        init(view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // The colour comes from a settings string; Color.parseColor throws
        // IllegalArgumentException if it cannot be parsed.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
    }

    private void init(View view) {
        view.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
        rlAddLayout = (RelativeLayout) view.findViewById(R.id.rlAddLayout);
        rvList.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
        rlAddLayout.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
        /*
         *BANNER IMAGE
         * */
        if (MainActivity.SHOW_ADS) {
            // A view made again (Back to this screen) gets a new banner; the earlier one goes.
            if (adView != null)
                adView.destroy();
            // A 50dp-high banner for the configured placement id, placed in rlAddLayout on the
            // next line.
            adView = new AdView(activity, SettingsFile.FACEBOOK_AD_ID_BANNER_SMALL, AdSize.BANNER_HEIGHT_50);
            rlAddLayout.addView(adView);
            AdSettings.addTestDevice("61f4adb704f535f192bc177bf0a43fa1");
            adView.setAdListener(new AbstractAdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    Log.e("error", adError.getErrorMessage());
                    // Fall back to an AdMob banner when the Facebook banner fails
                    if (mPrefs.getAppConfigData("app_config") != null && MainActivity.SHOW_ADS
                            && GeneralFunctions.getBannerDetails(getActivity(), "admobBannerSmall") != null) {
                        // The second banner goes into the same container. The interstitial is
                        // loaded only on this fallback path.
                        rlAddLayout.addView(GeneralFunctions.getAdView(activity, "admobBannerSmall"));
                        loadInterstitial();
                    } else {
                        // With no config or no fallback banner id, the empty container is hidden.
                        rlAddLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    Log.e("error", "loaded");
                }
            });
            // Loading starts only after the listener is attached, so onError and onAdLoaded arrive
            // at it.
            adView.loadAd();
        } else {
            rlAddLayout.setVisibility(View.GONE);
        }
        mPrefs = Prefs.with(activity);
    }

    @Override
    public void onDestroy() {
        // adView stays null when ads are off, hence the check.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each call loads a new ad into the same InterstitialAd object.
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * With a null ad unit id nothing is created. Otherwise the close listener asks for another ad,
     * so one is loaded again after each close.
     */
    public void loadInterstitial() {
        String adUnitId = GeneralFunctions.getBannerDetails(activity, "admobInterstitial");
        if (adUnitId != null) {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(adUnitId);
            requestNewInterstitial();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProgressDialog = GeneralFunctions.createProgressDialog(activity);
        // Paired with unregister in onDestroyView, so each view lifetime registers once; EventBus
        // rejects registering the same object twice.
        EventBus.getDefault().register(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        mAdapter = new PostAdapter(activity, mList, "fav");
        rvList.setAdapter(mAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        rvList.addItemDecoration(divider);
        // Replaces mList with the cached list, or an empty one when nothing is cached. The adapter
        // was built with the earlier empty list, so it is refreshed through notifyAdapter.
        mList = mPrefs.getPosts("favorites");
        if (mList == null)
            mList = new ArrayList<>();
        // Hands the cached or empty list to the adapter, which still holds the list it was built
        // with.
        mAdapter.notifyAdapter(mList);
        mAdapter.setLoadMoreListener(this);
        // Anonymous users get no server fetch, not even by pulling, and see only the cached
        // favourites.
        if (!ApplicationGlobal.mUserId.isEmpty()) {
            apiGetFavPosts();
        }
        // An empty user id turns pull-to-refresh off entirely.
        swipeRefreshLayout.setEnabled(!ApplicationGlobal.mUserId.isEmpty());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes the response a first page, so it replaces mList and is
                // written to the cache.
                publishedAt = "";
                apiGetFavPosts();
            }
        });
    }

    /**
     * Handles CommonEvent from other screens. An item with a matching objectId replaces the
     * stored one, or is removed when its myFavourite is false. A bare postId changes that post's
     * comment count by 1: up when add is true, down otherwise.
     */
    public void onEvent(CommonEvent event) {
        // Item updates need a non-null item; comment-count updates come through postId.
        if (event.mItem != null && mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                // Matching here uses case-sensitive equals, while the postId branch below ignores
                // case.
                if (mList.get(i).objectId.equals(event.mItem.objectId)) {
                    if (event.mItem.myFavourite)
                        mList.set(i, event.mItem);
                    else
                        mList.remove(i);
                    // The break stops at the first match, which also keeps the index valid after
                    // remove.
                    break;
                }
            }
            // The adapter is refreshed even when no post matched.
            mAdapter.notifyAdapter(mList);
        } else if (event.postId != null && event.postId.length() > 0) {
            // The adapter is notified once per loop pass, not once at the end.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).objectId.equalsIgnoreCase(event.postId)) {
                    if (event.add) {
                        // Every matching post changes, not only the first. Example: a post with 4
                        // comments becomes 5 when add is true, or 3 when it is false.
                        mList.get(i).comments++;
                    } else {
                        mList.get(i).comments--;
                    }
                }
                mAdapter.notifyAdapter(mList);
            }
        }
    }

    private void apiGetFavPosts() {
        if (GeneralFunctions.isOnline(getActivity())) {
            // Captured when the request is made, so the callback decides "first page" by what was
            // asked, even if a refresh or load-more changes publishedAt before the answer arrives.
            final String cursor = publishedAt;
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("publishedAt", publishedAt);
            Call<PojoGetPosts> call = RestClient.getRestClient().apiGetFavPosts(data);
            call.enqueue(new Callback<PojoGetPosts>() {
                @Override
                public void onResponse(Call<PojoGetPosts> call, Response<PojoGetPosts> response) {
                    mProgressDialog.dismiss();
                    try {
                        // A null body is handled like a failed response, in the else branch.
                        if (response.isSuccessful() && response.body() != null) {
                            // The first page starts a fresh list, so earlier items, including the
                            // cache, are dropped rather than duplicated. The cursor is the one the
                            // page was asked with, so a load-more answered after a refresh is added.
                            if (cursor.isEmpty()) {
                                mList = new ArrayList<>();
                            }
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // New posts are appended after the old ones, so pages keep the
                            // server's order.
                            mList.addAll(response.body().result);
                            // Fewer than 10 posts marks the last page. Example: 7 results set
                            // hasMorePosts false, and exactly 10 set it true even when nothing
                            // follows; the next request then returns fewer.
                            if (response.body().result.size() < 10) {
                                mAdapter.setHasMorePosts(false);
                            } else {
                                mAdapter.setHasMorePosts(true);
                            }
                            mAdapter.notifyAdapter(mList);
                            // Only a first page is cached here; later pages reach the cache
                            // through onPause.
                            if (cursor.isEmpty())
                                mPrefs.save("favorites", mList);
                        } else {
                            // Unsuccessful response: the spinner stops, the list is redrawn
                            // unchanged and an error is shown.
                            swipeRefreshLayout.setRefreshing(false);
                            mAdapter.notifyAdapter(mList);
                            GeneralFunctions.showRetrofitError(getView(), false);
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while handling the response are only printed.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoGetPosts> call, Throwable t) {
                    mProgressDialog.dismiss();
                    mAdapter.notifyAdapter(mList);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Hands the adapter this listener again after a failure, as the offline branch
                    // below also does.
                    mAdapter.setLoadMoreListener(FavoritesFragment.this);
                    GeneralFunctions.showRetrofitError(getView(), false);
                }
            });
        } else {
            // Offline: no request is sent, and the screen resets as it does for a failed call, but
            // with a network error.
            mProgressDialog.dismiss();
            swipeRefreshLayout.setRefreshing(false);
            mAdapter.notifyAdapter(mList);
            mAdapter.setLoadMoreListener(FavoritesFragment.this);
            GeneralFunctions.showNetworkError(getView(), false);
        }
    }

    @Override
    public void onDestroyView() {
        // Balances the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        // An empty list has no last post to page from, so the call does nothing.
        if (mList.size() > 0) {
            // The last post's iso timestamp becomes the cursor; the server decides which posts
            // follow it.
            this.publishedAt = mList.get(mList.size() - 1).publishedAt.iso;
            apiGetFavPosts();
        }
    }
}
