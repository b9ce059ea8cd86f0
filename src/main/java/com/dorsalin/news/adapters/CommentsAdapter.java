/*
 * Lays out comment rows, optionally followed by a single progress footer. getItemCount adds one
 * slot while hasMorePosts is set, and getItemViewType treats the slot at index mList.size() as the
 * footer, so creating and binding both branch on that type. The footer always shows its spinner
 * and hides its no-more text. Callers change the rows only through notifyAdapter and switch the
 * footer with setHasMorePosts.
 */
package com.dorsalin.news.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsalin.news.R;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.LoadMoreViewHolder;
import com.dorsalin.news.webservices.pojos.PostsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of one post: author picture and name, the text and how long ago it was written. A
 * load-more footer follows the rows only while setHasMorePosts(true).
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AppCompatActivity activity;
    private List<PostsResult> mList = new ArrayList<>();
    /**
     * View-type tags. They are only compared for equality, so any two different values work.
     */
    private final int DATA = 1;
    private final int LOAD_MORE = 2;
    private boolean hasMorePosts = false;

    /**
     * The list is copied; later changes show up only through notifyAdapter. postId names the post
     * the comments belong to; the rows themselves don't need it.
     */
    public CommentsAdapter(List<PostsResult> list, AppCompatActivity activity, String postId) {
        mList.addAll(list);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        if (viewType == LOAD_MORE) {
            return new LoadMoreViewHolder(mInflater.inflate(R.layout.item_load_more, parent, false));
        }
        return new CommentViewHolder(mInflater.inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == LOAD_MORE) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            loadMoreViewHolder.pbLoadMore.setVisibility(View.VISIBLE);
            loadMoreViewHolder.tvNoMoreData.setVisibility(View.GONE);
            return;
        }
        PostsResult data = mList.get(position);
        CommentViewHolder dataHolder = (CommentViewHolder) holder;
        dataHolder.tvComment.setText(data.content);
        dataHolder.tvTime.setText(GeneralFunctions.getHoursAgo(data.createdAt));
        // A user without a picture keeps the placeholder.
        String picture = null;
        // A comment without fromUser gets an empty name and the placeholder. Setting "" also
        // clears a name left behind by a recycled row.
        if (data.fromUser != null) {
            dataHolder.tvUserName.setText(data.fromUser.fullName);
            if (data.fromUser.profilePicture != null) {
                picture = data.fromUser.profilePicture.url;
            }
        } else {
            dataHolder.tvUserName.setText("");
        }
        Glide.with(activity).load(picture).asBitmap().placeholder(R.drawable.comment_user_placeholder)
                .centerCrop().into(GeneralFunctions.getCircular(activity, dataHolder.ivUserPic));
    }

    @Override
    public int getItemCount() {
        // For example, 10 comments with hasMorePosts true give 11 items: positions 0–9 are
        // comments and 10 is the footer. With it false there are 10 items and no footer.
        return mList.size() + (hasMorePosts ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position mList.size() exists only while the footer is counted, so a real comment is
        // never given LOAD_MORE.
        return position == mList.size() ? LOAD_MORE : DATA;
    }

    public void setHasMorePosts(boolean hasMorePosts) {
        // Sends no notify, so the new count shows only after the next notifyAdapter or other
        // notify call.
        this.hasMorePosts = hasMorePosts;
    }

    /**
     * A null list keeps the current rows, but it still redraws them.
     */
    public void notifyAdapter(List<PostsResult> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        ImageView ivUserPic;
        TextView tvUserName;
        TextView tvComment;
        TextView tvTime;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ivUserPic = (ImageView) itemView.findViewById(R.id.ivUserPic);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvComment = (TextView) itemView.findViewById(R.id.tvComment);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }
}
