/*
 * Lists the posts of one category, fetched a page at a time with a publishedAt cursor. mList is
 * shared with PostAdapter, which calls onLoadMore at the end of the list; onLoadMore takes the
 * cursor from the last post, and apiGetPosts appends the next page. A pull-to-refresh empties the
 * cursor so the answer replaces the list. onEvent keeps rows in step with edits and comment counts
 * sent on EventBus, and when MainActivity.SHOW_ADS is set a Facebook banner is loaded, with an
 * AdMob banner and interstitial used if it fails.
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
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class CategoriesPostsFragment extends Fragment implements LoadMoreListener
{
    /**
     * Set in onAttach so that onViewCreated can build the banner before onActivityCreated sets it
     * again.
     */
    private AppCompatActivity activity;

    private RelativeLayout rlAddLayout;
    private Toolbar toolbar;
    private TextView tvTitle;

    /**
     * Created only by loadInterstitial when an interstitial ad unit id is configured, and null
     * otherwise.
     */
    private InterstitialAd mInterstitialAd;
    private AdView adView;

    private RecyclerView rvList;
    private LinearLayout llNoData;

    private Dialog mProgressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Read from the arguments in onActivityCreated before the first request, which sends it as
     * categoryId.
     */
    private String categoryId;
    /**
     * Empty for a first page or a refresh; otherwise the publishedAt.iso of the last loaded post.
     */
    private String publishedAt = "";

    private PostAdapter mAdapter;
    /**
     * Shared with the adapter by reference, and changes are pushed to it with notifyAdapter.
     */
    private List<PostsResult> mList = new ArrayList<>();

    /**
     * The category id is stored under the "post_id" key, and onActivityCreated reads it back under
     * the same key.
     */
    public static CategoriesPostsFragment newInstance(String categoryId, String categoryName)
    {
        CategoriesPostsFragment mFragment = new CategoriesPostsFragment();
        Bundle b = new Bundle();
        b.putString("post_id", categoryId);
        b.putString("category_name", categoryName);
        mFragment.setArguments(b);
        return mFragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_categories_post, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        rlAddLayout = (RelativeLayout) view.findViewById(R.id.rlAddLayout);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        view.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back pops this fragment off the back stack at once, not on the next frame.
                getFragmentManager().popBackStackImmediate();
            }
        });

        rvList.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));

        toolbar.setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
        // The 10 is in pixels and leaves a gap above the first row.
        rvList.setPadding(0, 10, 0, 0);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SettingsFile
            .PULL_TO_REFRESH_RGB));

        if (MainActivity.SHOW_ADS)
        {
            //for facebook
            // A view made again (Back to this screen) gets a new banner; the earlier one goes.
            if (adView != null)
                adView.destroy();
            adView = new AdView(activity, SettingsFile.FACEBOOK_AD_ID_BANNER_SMALL, AdSize.BANNER_HEIGHT_50);
            rlAddLayout.addView(adView);
            AdSettings.addTestDevice("61f4adb704f535f192bc177bf0a43fa1");
            adView.setAdListener(new AbstractAdListener()
            {
                @Override
                public void onError(Ad ad, AdError adError)
                {
                    super.onError(ad, adError);

                    Log.e("error", adError.getErrorMessage());

                    // Fall back to an AdMob banner when the Facebook banner fails
                    if (Prefs.with(activity).getAppConfigData("app_config") != null
                            && MainActivity.SHOW_ADS
                            && GeneralFunctions.getBannerDetails(getActivity(), "admobBannerSmall") != null)
                    {
                        rlAddLayout.addView(GeneralFunctions.getAdView(activity, "admobBannerSmall"));
                        loadInterstitial();
                    } else
                    {
                        rlAddLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                    super.onAdLoaded(ad);
                    Log.e("error", "loaded");
                }
            });
            adView.loadAd();

        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A container hidden after an ad failure is made visible again on every resume while ads
        // are on.
        if (MainActivity.SHOW_ADS)
        {
            rlAddLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs mInterstitialAd to exist; it is only called from loadInterstitial after creating it
     * and from that ad's close listener.
     */
    private void requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("F6D1399C17C2E4D358F6273B74DBE8DE")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Without an "admobInterstitial" unit id nothing happens. Otherwise a new ad is requested
     * right away and again after each close, so one stays loaded.
     */
    public void loadInterstitial()
    {
        String adUnitId = GeneralFunctions.getBannerDetails(activity, "admobInterstitial");
        if (adUnitId != null)
        {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(adUnitId);
            requestNewInterstitial();
            mInterstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    requestNewInterstitial();
                }
            });

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        activity = (AppCompatActivity) getActivity();
        // The progress dialog is dismissed on every path of apiGetPosts, answered, failed or
        // offline.
        mProgressDialog = GeneralFunctions.createProgressDialog(activity);

        EventBus.getDefault().register(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);

        // The adapter gets this fragment as its LoadMoreListener, so reaching the end of the list
        // calls onLoadMore.
        mAdapter = new PostAdapter(activity, mList, "cat", this);
        rvList.setAdapter(mAdapter);

        DividerItemDecoration divider = new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL,
                ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        rvList.addItemDecoration(divider);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Clearing the cursor makes the answer replace the list instead of being appended.
                publishedAt = "";
                apiGetPosts();
            }
        });

        // The title and category come from the arguments before the first load, which needs
        // categoryId.
        categoryId = getArguments().getString("post_id");
        tvTitle.setText(getArguments().getString("category_name"));
        apiGetPosts();
    }

    /**
     * With an item, the post with the same objectId is replaced, first match only. With only a
     * post id, each post whose objectId matches it, ignoring case, has its comment count raised by
     * one on an add and lowered by one otherwise. For example, 4 comments become 5 on an add.
     */
    public void onEvent(CommonEvent event)
    {
        if (event.mItem != null)
        {
            for (int i = 0; i < mList.size(); i++)
            {
                if (mList.get(i).objectId.equals(event.mItem.objectId))
                {
                    mList.set(i, event.mItem);
                    break;
                }
            }
        } else if (event.postId != null && event.postId.length() > 0)
        {
            for (int i = 0; i < mList.size(); i++)
            {
                if (mList.get(i).objectId.equalsIgnoreCase(event.postId))
                {

                    if (event.add)
                        mList.get(i).comments = mList.get(i).comments + 1;
                    else
                        mList.get(i).comments = mList.get(i).comments - 1;
                }
                mAdapter.notifyAdapter(mList);
            }
        }

        mAdapter.notifyAdapter(mList);
    }

    /**
     * The empty view is shown only for an empty list; a null list counts as having data.
     */
    private void setNoDataVisibility()
    {
        if (mList != null && mList.size() == 0)
            llNoData.setVisibility(View.VISIBLE);
        else
            llNoData.setVisibility(View.GONE);

    }

    private void apiGetPosts()
    {

        if (GeneralFunctions.isOnline(getActivity()))
        {
            final String cursor = publishedAt;
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("type", "latest");
            data.put("categoryId", categoryId);
            data.put("publishedAt", publishedAt);

            Call<PojoGetPosts> call = RestClient.getRestClient().apiGetPosts(data);

            call.enqueue(new Callback<PojoGetPosts>()
            {
                @Override
                public void onResponse(Call<PojoGetPosts> call, Response<PojoGetPosts>

                        response)
                {
                    // Dismissed first, so the progress dialog goes whatever the answer holds.
                    mProgressDialog.dismiss();
                    try
                    {

                        if (response.isSuccessful() && response.body() != null)
                        {
                            // An empty cursor means a first page or a refresh. The old rows are
                            // dropped and load-more is re-armed. The cursor is the one the page
                            // was asked with, so a load-more answered after a refresh is added.
                            if (cursor.isEmpty())
                            {
                                mList.clear();
                                mAdapter.setLoadMoreListener(CategoriesPostsFragment.this);
                            }

                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);

                            mList.addAll(response.body().result);
                            setNoDataVisibility();

                            // A page of fewer than 10 posts ends paging. For example, 7 results
                            // turn load-more off, and 10 keep it on, so a last page of exactly 10
                            // leads to one more request.
                            if (response.body().result.size() < 10)
                            {
                                mAdapter.setHasMorePosts(false);
                            } else
                            {
                                mAdapter.setHasMorePosts(true);
                            }

                            mAdapter.notifyAdapter(mList);
                        } else
                        {
                            // On an error answer the list is left as it was and only the spinner
                            // is stopped.
                            swipeRefreshLayout.setRefreshing(false);
                            GeneralFunctions.showRetrofitError(getView(), false);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoGetPosts> call, Throwable t)
                {
                    // Nothing is added on failure. The load-more listener is given back to the
                    // adapter and the existing rows are redrawn, and publishedAt keeps the cursor
                    // it was asked with.
                    mProgressDialog.dismiss();
                    GeneralFunctions.showRetrofitError(getView(), false);
                    mAdapter.setLoadMoreListener(CategoriesPostsFragment.this);
                    mAdapter.notifyAdapter(mList);

                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else
        {
            // Offline takes the same path as a failure, with no request sent.
            mProgressDialog.dismiss();
            swipeRefreshLayout.setRefreshing(false);
            GeneralFunctions.showNetworkError(getView(), false);
            mAdapter.setLoadMoreListener(CategoriesPostsFragment.this);
            mAdapter.notifyAdapter(mList);
        }
    }


    @Override
    public void onDestroyView()
    {
        // Pairs with the register in onActivityCreated, so a destroyed view gets no more events.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onLoadMore()
    {
        // An empty list asks for nothing. Example: with 10 posts loaded, the cursor becomes the
        // 10th post's publishedAt.iso, and a full answer of 10 brings the list to 20.
        if (mList.size() > 0)
        {
            publishedAt = mList.get(mList.size() - 1).publishedAt.iso;
            apiGetPosts();
        }
    }
}
