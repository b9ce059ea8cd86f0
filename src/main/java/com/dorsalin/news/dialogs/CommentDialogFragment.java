/*
 * Shows the comments of one post in a full-screen dialog, loads them from the server and lets a
 * logged-in user add one. newInstance puts the post id into the arguments, and onActivityCreated
 * runs init (builds the list and starts the first load) before it wires the input and registers
 * with EventBus, so onEvent always finds an adapter. Loaded comments and ones just sent share
 * mCommentList, newest first. createdAt holds the first comment's time as the cursor for a
 * pull-to-refresh, and onEvent edits or removes rows that events report.
 */
package com.dorsalin.news.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalin.news.R;
import com.dorsalin.news.adapters.CommentsAdapter;
import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.CommonEvent;
import com.dorsalin.news.utils.DividerItemDecoration;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.Prefs;
import com.dorsalin.news.utils.SettingsFile;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.pojos.PojoAddActivity;
import com.dorsalin.news.webservices.pojos.PojoGetPosts;
import com.dorsalin.news.webservices.pojos.PostsResult;
import com.dorsalin.news.webservices.pojos.UserLoginResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentDialogFragment extends DialogFragment implements View.OnClickListener
{
    /**
     * Set in init and used as the context for network checks, error messages, the adapter and
     * stored preferences.
     */
    private AppCompatActivity activity;

    private Toolbar toolbar;
    private RecyclerView rvComments;
    private LinearLayout llNoData;

    private EditText etComment;
    private ImageView ivSendComment;
    private RelativeLayout rlComment;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Filled from the arguments in init, sent with every request and handed to each adapter.
     */
    private String postId = "";
    /**
     * Owned by this dialog and passed by reference to every adapter it builds, so changes made
     * here are what the adapter shows after a notify.
     */
    private List<PostsResult> mCommentList = new ArrayList<>();
    private CommentsAdapter mAdapter;

    /**
     * Empty until a load or a post leaves a comment in the list, then the createdAt of the list's
     * first entry. An empty value makes apiGetComments append its results; a set one makes it put
     * them in front.
     */
    private String createdAt = "";

    /**
     * The id is stored under "post_id", the key init reads back. Arguments are kept by the
     * fragment manager when it recreates the fragment.
     */
    public static CommentDialogFragment newInstance(String postId)
    {
        CommentDialogFragment mFragment = new CommentDialogFragment();
        Bundle b = new Bundle();
        b.putString("post_id", postId);
        mFragment.setArguments(b);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // No title bar is used, because the layout's own toolbar carries the title and the back
        // button.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout to use as dialog or embedded fragment
        return inflater.inflate(R.layout.fragment_comments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        rvComments = (RecyclerView) view.findViewById(R.id.rvComments);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);

        etComment = (EditText) view.findViewById(R.id.etComment);
        ivSendComment = (ImageView) view.findViewById(R.id.ivSendComment);
        rlComment = (RelativeLayout) view.findViewById(R.id.rlComment);

        // The back button shares onClick with the send icon and the comment row, told apart by
        // view id.
        view.findViewById(R.id.ivBack).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.comments);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SettingsFile
            .PULL_TO_REFRESH_RGB));

        toolbar.setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point, so its slide animation can be set here.
        getDialog().getWindow().setWindowAnimations(R.style.dialog_slide_animation);

        // init must come before register, because onEvent calls mAdapter, and before the refresh
        // listener, whose loads need postId.
        init();
        setListener();

        EventBus.getDefault().register(this);

        // A pull sends the current cursor. With comments shown, the answer goes on top; with an
        // empty list the cursor is empty and the results are appended.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                apiGetComments(createdAt);
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        super.show(manager, tag);
    }

    private void init()
    {
        // The toolbar stays this dialog's own: made the host's action bar, it would carry the
        // host's menu.
        activity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(false);

        // Requires the dialog to have been made through newInstance; without arguments
        // getArguments() returns null.
        postId = getArguments().getString("post_id");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvComments.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL);
        rvComments.addItemDecoration(divider);

        // The adapter is there from the start: a comment sent or an event may come before the
        // first load has answered, or after it failed.
        mAdapter = new CommentsAdapter(mCommentList, activity, postId);
        rvComments.setAdapter(mAdapter);

        // On a fresh dialog createdAt is still empty, so this first page is appended to the empty
        // list.
        apiGetComments(createdAt);
    }

    private void setListener()
    {
        // When logged out, the send icon gets no listener and the dimmed input row takes the taps.
        // onClick then asks for a login, or enables sending if a user id has appeared by then.
        if (ApplicationGlobal.mUserId.isEmpty())
        {
            rlComment.setOnClickListener(this);
            rlComment.setAlpha(0.5f);
        } else
        {
            ivSendComment.setOnClickListener(this);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Pairs with the register in onActivityCreated, so a dismissed dialog gets no more events.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * created is captured when the call is made, so the callback picks append or prepend by the
     * cursor the page was asked with, even if createdAt changes before the answer comes back.
     */
    private void apiGetComments(final String created)
    {
        if (GeneralFunctions.isOnline(activity))
        {

            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("type", "comment");
            data.put("postId", postId);
            data.put("fetchType", "postComment");
            // The cursor is only sent when set; the first load asks without it.
            if (created.length() > 0)
                data.put("createdAt", created);

            Call<PojoGetPosts> call = RestClient.getRestClient().apiGetPostComments(data);
            call.enqueue(new Callback<PojoGetPosts>()
            {
                @Override
                public void onResponse(Call<PojoGetPosts> call, Response<PojoGetPosts> response)
                {
                    if (response.isSuccessful() && response.body() != null)
                    {
                        // Example: the list is [c3,c2,c1] and the cursor is c3's time; the answer
                        // [c5,c4] gives [c5,c4,c3,c2,c1], and createdAt becomes c5's. The copy is
                        // needed because clear empties the shared list before the old rows are
                        // added back after the new ones.
                        if (created.length() > 0)
                        {
                            List<PostsResult> tempList = new ArrayList<>();
                            tempList.addAll(mCommentList);
                            mCommentList.clear();
                            mCommentList.addAll(response.body().result);
                            mCommentList.addAll(tempList);
                            tempList.clear();
                        } else
                            mCommentList.addAll(response.body().result);

                        // The adapter is rebuilt on every successful load.
                        mAdapter = new CommentsAdapter(mCommentList, activity, postId);
                        rvComments.setAdapter(mAdapter);

                        // The first entry is the newest, so its time becomes the next refresh
                        // cursor.
                        if (mCommentList.size() > 0)
                            createdAt = mCommentList.get(0).createdAt;

                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);

                        // Comments are not paged here, so each new adapter is told there are no
                        // more to load.
                        mAdapter.setHasMorePosts(false);

                        // The empty-state view is updated only after a successful load.
                        llNoData.setVisibility(mCommentList.size() == 0 ? View.VISIBLE : View.GONE);
                    } else
                    {
                        // On an error answer only the spinner is stopped; the list, the adapter
                        // and the cursor stay as they were.
                        swipeRefreshLayout.setRefreshing(false);
                        GeneralFunctions.showRetrofitError(activity, false);
                    }

                }

                @Override
                public void onFailure(Call<PojoGetPosts> call, Throwable t)
                {
                    swipeRefreshLayout.setRefreshing(false);
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else
        {
            // Offline, no request is made and the spinner is stopped, so a pull does not spin
            // forever.
            swipeRefreshLayout.setRefreshing(false);
            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    /**
     * Posts one comment and puts the server's result at the top of the list. The author is
     * filled in from the locally stored "user_data" login object instead of the response.
     */
    private void apiPostComments(String comment)
    {
        if (GeneralFunctions.isOnline(activity))
        {
            // Unlike the load, this request also carries an app version, the device time zone and
            // the comment text.
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("type", "comment");
            data.put("appVersion", "1.0");
            data.put("timeZone", GeneralFunctions.getTimezone());
            data.put("postId", postId);
            data.put("content", comment);

            Call<PojoAddActivity> call = RestClient.getRestClient().apiAddActivity(data);

            call.enqueue(new Callback<PojoAddActivity>()
            {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response)
                {
                    if (response.isSuccessful() && response.body() != null)
                    {
                        response.body().result.fromUser = Prefs.with(activity).getObject("user_data", UserLoginResult.class);

                        // The new comment is the newest, so it goes first and becomes the refresh
                        // cursor.
                        mCommentList.add(0, response.body().result);
                        mAdapter.notifyAdapter(mCommentList);

                        if (mCommentList.size() != 0)
                            llNoData.setVisibility(View.GONE);

                        if (mCommentList.size() > 0)
                            createdAt = mCommentList.get(0).createdAt;

                        // Every EventBus subscriber for CommonEvent gets this event, this dialog's
                        // own onEvent included, because it is registered while shown.
                        EventBus.getDefault().post(new CommonEvent(postId, true, 0));
                    } else
                    {
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t)
                {
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });


        } else
        {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    /**
     * With an item, the comment with the same objectId is replaced in place, first match only.
     * Without one, an event for this post that is not an add removes the row at commentPos. The
     * adapter is redrawn in every case.
     */
    public void onEvent(CommonEvent event)
    {
        if (event.mItem != null)
        {
            for (int i = 0; i < mCommentList.size(); i++)
            {
                if (mCommentList.get(i).objectId.equals(event.mItem.objectId))
                {
                    mCommentList.set(i, event.mItem);
                    break;
                }
            }
        } else if (event.postId != null && event.postId.length() > 0 && postId
            .equalsIgnoreCase(event.postId) && !event.add)
        {
            // commentPos must be a valid index into this list; remove throws
            // IndexOutOfBoundsException otherwise.
            mCommentList.remove(event.commentPos);
        }

        mAdapter.notifyAdapter(mCommentList);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ivBack:
                GeneralFunctions.hideKeyboard(activity);
                dismiss();
                break;

            case R.id.ivSendComment:
                // Text is trimmed and blank input is ignored. The field is cleared when the
                // request goes out, not when it succeeds.
                if (!etComment.getText().toString().trim().isEmpty())
                {
                    apiPostComments(etComment.getText().toString().trim());
                    etComment.setText("");
                }
                break;

            case R.id.rlComment:
                // rlComment only has this listener if no user was logged in when setListener ran.
                if (ApplicationGlobal.mUserId.isEmpty())
                {
                    GeneralFunctions.checkIfLogin(activity);
                } else
                {
                    // Once logged in, the row gets full opacity and the send icon gets its
                    // listener, so the next tap on send posts.
                    rlComment.setAlpha(1.0f);
                    ivSendComment.setOnClickListener(this);
                }
                break;
        }
    }

}
