/*
 * Shows the signed-in user's notification feed, fetched page by page from the post-comments
 * endpoint. onActivityCreated builds the adapter on mList; for a signed-in user it then loads the
 * newest page and hooks pull-to-refresh to reload it. apiGetNotifications is the one path for both
 * first loads and older pages. Its createdAt cursor decides whether a reply replaces mList or goes
 * in front of it, and every outcome rebinds the adapter. onLoadMore, called by the adapter,
 * supplies the cursor from the top item.
 */
package com.dorsalin.news.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalin.news.R;
import com.dorsalin.news.adapters.NotificationAdapter;
import com.dorsalin.news.interfaces.LoadMoreListener;
import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.DividerItemDecoration;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.SettingsFile;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.api.WebConstants;
import com.dorsalin.news.webservices.pojos.PojoGetPosts;
import com.dorsalin.news.webservices.pojos.PostsResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Likes and comments other users made on posts the signed-in user liked or commented on. The list
 * runs oldest to newest; the newest page loads first and older pages come in on top through the
 * adapter's "load previous" row.
 */
public class NotificationsFragment extends Fragment implements LoadMoreListener {

    private RecyclerView rvList;
    private TextView tvNoData;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NotificationAdapter mAdapter;
    /**
     * Replaced, not changed in place, by each successful reply; the adapter only sees the new list
     * through notifyAdapter.
     */
    private List<PostsResult> mList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        mAdapter = new NotificationAdapter(mList);
        // Set before the adapter is attached, so its load-previous row can call onLoadMore as soon
        // as it is bound.
        mAdapter.setLoadMoreListener(this);
        rvList.setAdapter(mAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        rvList.addItemDecoration(divider);

        // Guests have no notifications; they see the sign-in text.
        if (ApplicationGlobal.mUserId.isEmpty()) {
            tvNoData.setText(R.string.notifications_sign_in);
            tvNoData.setVisibility(View.VISIBLE);
            // Refresh is disabled and no refresh listener is set, so a guest never triggers a
            // request with an empty user id.
            swipeRefreshLayout.setEnabled(false);
            return;
        }
        apiGetNotifications("");
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiGetNotifications("");
            }
        });
    }

    /**
     * Loads one page of 10, newest first from the server. An empty cursor loads the newest page and
     * replaces the list; otherwise the page holds the items older than the cursor and goes on top.
     */
    private void apiGetNotifications(final String createdAt) {
        if (GeneralFunctions.isOnline(getActivity())) {
            HashMap<String, String> data = new HashMap<>();
            data.put(WebConstants.PARAM_USER_ID, ApplicationGlobal.mUserId);
            data.put(WebConstants.PARAM_TYPE, "notifications");
            if (createdAt.length() > 0)
                data.put(WebConstants.PARAM_CREATED_AT, createdAt);

            Call<PojoGetPosts> call = RestClient.getRestClient().apiGetPostComments(data);
            call.enqueue(new Callback<PojoGetPosts>() {
                @Override
                public void onResponse(Call<PojoGetPosts> call, Response<PojoGetPosts> response) {
                    // The spinner is stopped first on every reply, whichever branch follows.
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful() && response.body() != null) {
                        // Copied so that reversing does not reorder the response's own list, which
                        // is still read below for the page size.
                        List<PostsResult> page = new ArrayList<>(response.body().result);
                        // The server sends newest first; the list shows the oldest on top.
                        Collections.reverse(page);
                        // Example: mList is [c, d] with c the oldest; the cursor was c's createdAt
                        // and the server sends [b, a]. Reversed this gives [a, b], and adding
                        // mList gives [a, b, c, d]. With no cursor the page alone becomes the
                        // list, which is how a refresh drops the old rows.
                        if (createdAt.length() > 0)
                            page.addAll(mList);
                        mList = page;
                        // A page of 10 or more means older items may remain; a shorter page hides
                        // the load-previous row.
                        mAdapter.setHasMorePosts(response.body().result.size() >= 10);
                        mAdapter.notifyAdapter(mList);
                        if (createdAt.isEmpty())
                            rvList.scrollToPosition(mAdapter.getItemCount() - 1);
                        tvNoData.setText(R.string.no_notifications);
                        tvNoData.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        // On an error reply the current rows are kept as they were.
                        mAdapter.notifyAdapter(mList);
                        GeneralFunctions.showRetrofitError(getView(), false);
                    }
                }

                @Override
                public void onFailure(Call<PojoGetPosts> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    // Rebinding puts the load-previous row back to clickable.
                    mAdapter.notifyAdapter(mList);
                    GeneralFunctions.showRetrofitError(getView(), false);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            // Offline, no request is made and the list is rebound unchanged, as on a failed
            // request.
            mAdapter.notifyAdapter(mList);
            GeneralFunctions.showNetworkError(getView(), false);
        }
    }

    @Override
    public void onLoadMore() {
        // The cursor is the createdAt of the oldest item loaded, the one on top.
        if (mList.size() > 0) {
            apiGetNotifications(mList.get(0).createdAt);
        }
    }
}
