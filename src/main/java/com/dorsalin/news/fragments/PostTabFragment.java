/*
 * Shows one feed of posts, chosen by the "tag" argument, in a RecyclerView backed by PostAdapter
 * with pull-to-refresh and paging. onActivityCreated first shows the list cached in Prefs under
 * the type, then apiGetPosts loads the first page with an empty publishedAt cursor. onLoadMore
 * sets the cursor to the last post's publishedAt.iso and appends the next page, while a refresh
 * clears the cursor and replaces the list. The list is cached after each first page and in
 * onPause. EventBus events, registered in onActivityCreated and unregistered in onDestroyView,
 * update posts already in the list.
 */
package com.dorsalin.news.fragments;

import android.app.Dialog;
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
import com.dorsalin.news.adapters.PostAdapter;
import com.dorsalin.news.interfaces.LoadMoreListener;
import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.CommonEvent;
import com.dorsalin.news.utils.DividerItemDecoration;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.Prefs;
import com.dorsalin.news.utils.SettingsFile;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.pojos.PojoGetPosts;
import com.dorsalin.news.webservices.pojos.PostsResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostTabFragment extends Fragment implements LoadMoreListener {

    private AppCompatActivity activity;
    private RecyclerView rvList;
    private PostAdapter mAdapter;
    /**
     * Sent as the request's "type" and also used as the Prefs key of this tab's cached list.
     */
    private String type = "";
    /**
     * The list shown by the adapter; a first page replaces it with a new list, which notifyAdapter
     * then passes to the adapter.
     */
    private List<PostsResult> mList = new ArrayList<>();
    /**
     * Dismissed on every result path of apiGetPosts.
     */
    private Dialog mProgressDialog;
    private Prefs mPrefs;
    /**
     * Paging cursor sent as "publishedAt"; empty asks for the first page.
     */
    private String publishedAt="";
    private SwipeRefreshLayout swipeRefreshLayout;

    public static PostTabFragment newInstance(String tag) {
        PostTabFragment mFragment = new PostTabFragment();
        Bundle b = new Bundle();
        b.putString("tag", tag);
        mFragment.setArguments(b);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        mPrefs = Prefs.with(activity);
        mProgressDialog = GeneralFunctions.createProgressDialog(activity);
        // Registered each time the view is rebuilt, matching the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        type = getArguments().getString("tag");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvList.setLayoutManager(layoutManager);

        // The adapter starts with the empty initial list; notifyAdapter below swaps in the cached
        // or new list.
        mAdapter = new PostAdapter(activity, mList, type);
        rvList.setAdapter(mAdapter);

        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        rvList.addItemDecoration(divider);

        rvList.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));

        // Null when nothing has been saved for this type yet.
        mList = mPrefs.getPosts(type);

        if (mList == null) {
            // Kept non-null: this instance is reused when its tab is shown again (Back from
            // another screen) and the adapter is then built from mList.
            mList = new ArrayList<>();
            mAdapter.notifyAdapter(mList);
            mAdapter.setLoadMoreListener(this);

        } else {
            mAdapter.notifyAdapter(mList);
            mAdapter.setLoadMoreListener(this);
        }

        // A tab shown again starts over from the first page, not after the last page it loaded.
        publishedAt = "";

        // The subscribed tab fetches only when a user id is set; without one it shows just the
        // cached list.
        if (type.equals(getString(R.string.type_subscribed))) {
            if (ApplicationGlobal.mUserId.length() > 0) {
                apiGetPosts();
            }
        } else {
            apiGetPosts();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                publishedAt="";
                apiGetPosts();
            }
        });
    }

    /**
     * Receives EventBus events. An event with an item replaces the post that has the same
     * objectId. Otherwise a postId event adjusts that post's comment count.
     */
    public void onEvent(CommonEvent event) {
        // A replacement matches the first post with the same objectId and returns, so the postId
        // part is not looked at for this event.
        if (event.mItem != null && mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).objectId.equals(event.mItem.objectId)) {
                    mList.set(i, event.mItem);
                    break;
                }
            }
            mAdapter.notifyAdapter(mList);
            return;
        }
        // Matching ignores case and adds or takes one from the comment count. For a post with 5
        // comments, an event with add true leaves 6.
        if (event.postId != null && event.postId.length() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).objectId.equalsIgnoreCase(event.postId)) {
                    if (event.add) {
                        mList.get(i).comments++;
                    } else {
                        mList.get(i).comments--;
                    }
                }
                mAdapter.notifyAdapter(mList);
            }
        }
    }

    /**
     * Offline, no request is made: the refresh spinner stops and a network error is shown.
     */
    private void apiGetPosts() {

        if (GeneralFunctions.isOnline(getActivity())) {
            // Copied now because publishedAt can change through a refresh or another load-more
            // before this request's callback runs.
            final String cursor = publishedAt;
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("type", type);
            data.put("publishedAt", publishedAt);
            Call<PojoGetPosts> call = RestClient.getRestClient().apiGetPosts(data);

            call.enqueue(new Callback<PojoGetPosts>() {
                @Override
                public void onResponse(Call<PojoGetPosts> call, Response<PojoGetPosts> response) {
                    mProgressDialog.dismiss();
                    try {
                        if (response.isSuccessful() && response.body() != null) {

                            // The page is handled by the cursor it was asked with, so a load-more
                            // answered after a refresh is added to the list, not put in its place.
                            if(cursor.isEmpty()){
                                mList=new ArrayList<>();
                            }
                            if(swipeRefreshLayout.isRefreshing()){
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            mList.addAll(response.body().result);

                            // A page of fewer than 10 posts ends paging: 7 results set
                            // hasMorePosts to false, 10 set it to true. So a final page of exactly
                            // 10 leads to one more load-more that returns fewer.
                            if(response.body().result.size()<10){
                                mAdapter.setHasMorePosts(false);
                            } else {
                                mAdapter.setHasMorePosts(true);
                            }

                            mAdapter.notifyAdapter(mList);

                            // Only a first page is cached here; pages added by load-more are
                            // cached by onPause.
                            if(cursor.isEmpty()) {
                                mPrefs.save(type, mList);
                            }

                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            mAdapter.notifyAdapter(mList);
                            GeneralFunctions.showRetrofitError(getView(), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<PojoGetPosts> call, Throwable t) {
                    mProgressDialog.dismiss();
                    mAdapter.setLoadMoreListener(PostTabFragment.this);
                    mAdapter.notifyAdapter(mList);
                    if(swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    GeneralFunctions.showRetrofitError(getView(), false);
                }
            });

        } else {
            mProgressDialog.dismiss();
            swipeRefreshLayout.setRefreshing(false);
            mAdapter.setLoadMoreListener(this);
            mAdapter.notifyAdapter(mList);
            GeneralFunctions.showNetworkError(getView(), false);
        }
    }

    @Override
    public void onPause() {
        // Saves whatever is loaded, load-more pages included, so the next onActivityCreated can
        // show it before the network answers.
        if (mList != null) {
            mPrefs.save(type, mList);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        // With an empty list there is no cursor to take, so nothing is requested.
        if(mList.size()>0){
            publishedAt=mList.get(mList.size()-1).publishedAt.iso;
            apiGetPosts();
        }
    }
}
