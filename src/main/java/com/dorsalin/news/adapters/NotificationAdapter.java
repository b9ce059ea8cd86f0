/*
 * Shows a user's activity notifications, likes and comments on posts, with an optional load-more
 * row at the top, and opens a post's detail screen when a row is tapped. The owner supplies items
 * through the constructor or notifyAdapter, sets the listener and toggles hasMorePosts. While that
 * flag is on, position 0 is the load-more row and every data position is shifted down by one,
 * which the binder and the click handler both undo. A tap on the load-more row asks the listener
 * for more items. notifyAdapter then replaces the whole list and redraws it.
 */
package com.dorsalin.news.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsalin.news.R;
import com.dorsalin.news.activities.HomeActivity;
import com.dorsalin.news.activities.PostDetailActivity;
import com.dorsalin.news.interfaces.LoadMoreListener;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.LoadMoreViewHolder;
import com.dorsalin.news.webservices.pojos.PostsResult;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind or click uses it.
     */
    private Context mContext;
    private LoadMoreListener mListener;
    /**
     * The list object is the adapter's own: the constructor and notifyAdapter copy the items into
     * it, so later adds or removes on the caller's list don't show here.
     */
    private List<PostsResult> mList = new ArrayList<>();
    private boolean hasMorePosts = false;

    public NotificationAdapter(List<PostsResult> list)
    {
        mList.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        mContext = parent.getContext();
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        // View type 1 is a notification row and 2 is the load-more row; any other type leaves
        // holder null.
        switch (viewType) {
            case 1:
                holder = new NotificationViewHolder(mInflater.inflate(R.layout.item_recent_activity, parent, false));
                break;
            case 2:
                holder = new LoadMoreViewHolder(mInflater.inflate(R.layout.item_load_more, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        switch (getItemViewType(position)) {
            case 1:
                // The load-more row occupies position 0 when there are more posts
                int pos = position;
                if (hasMorePosts)
                    pos = position - 1;

                // With hasMorePosts on and three items, positions 1 to 3 map to indexes 0 to 2.
                PostsResult data = mList.get(pos);
                final NotificationViewHolder dataHolder = (NotificationViewHolder) holder;

                // Visibility is set in both directions because holders are recycled and may still
                // carry another row's state.
                if(data.post != null && data.post.type.equals("image"))
                {
                    dataHolder.ivFeedPic.setVisibility(View.VISIBLE);

                    Glide.with(mContext).load(Uri.parse(data.post.media.url))
                            .centerCrop().placeholder(R.color.placeholder_bg)
                            .into(dataHolder.ivFeedPic);
                }
                else
                    dataHolder.ivFeedPic.setVisibility(View.GONE);

                // A null post means the post was removed: only the message stays, showing a fixed
                // text.
                if(data.post == null)
                {
                    dataHolder.tvMessage.setText(R.string.post_removed_error);
                    dataHolder.tvComment.setVisibility(View.GONE);
                    dataHolder.tvTime.setVisibility(View.GONE);
                }
                else
                {
                    dataHolder.tvMessage.setVisibility(View.VISIBLE);
                    dataHolder.tvComment.setVisibility(View.VISIBLE);
                    dataHolder.tvTime.setVisibility(View.VISIBLE);
                }

                // Only the like and comment types set these texts. The time shows the created date
                // and the created time joined by " at ".
                if(data.post != null && data.type.equals("like"))
                {
                    dataHolder.tvMessage.setText(data.fromUser.fullName + " likes " + data.post.title);
                    dataHolder.tvComment.setVisibility(View.GONE);
                    dataHolder.tvTime.setText(GeneralFunctions.convertDateFormat(data.createdAt) + " at " + GeneralFunctions.convertTimeFormat(data.createdAt));
                }
                else if(data.post != null && data.type.equals("comment"))
                {
                    dataHolder.tvMessage.setText(data.fromUser.fullName + " commented on " + data.post.title);
                    dataHolder.tvComment.setVisibility(View.VISIBLE);
                    dataHolder.tvComment.setText(data.content);
                    dataHolder.tvTime.setText(GeneralFunctions.convertDateFormat(data.createdAt) + " at " + GeneralFunctions.convertTimeFormat(data.createdAt));
                }


                break;
            case 2:
                final LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                loadMoreViewHolder.tvNoMoreData.setText(mContext.getString(R.string.load_previous_comments));

                // The row always gets the prompt text. The progress bar is hidden and the prompt
                // shown only while a listener is set and more posts remain.
                if (mListener != null && hasMorePosts)
                {
                    loadMoreViewHolder.pbLoadMore.setVisibility(View.GONE);
                    loadMoreViewHolder.tvNoMoreData.setVisibility(View.VISIBLE);
                }

                // A tap swaps the prompt for the progress bar and asks the listener for the next
                // page. The row shows the prompt again on its next bind.
                loadMoreViewHolder.tvNoMoreData.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        loadMoreViewHolder.pbLoadMore.setVisibility(View.VISIBLE);
                        loadMoreViewHolder.tvNoMoreData.setVisibility(View.GONE);
                        mListener.onLoadMore();
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        // Adds one row for the load-more item while more posts remain.
        return hasMorePosts ? mList.size() + 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        if(position == 0 && hasMorePosts)
            return 2;
        else
            return 1;
    }

    public void setLoadMoreListener(LoadMoreListener listener)
    {
        this.mListener = listener;
    }

    public void setHasMorePosts(boolean hasMorePosts)
    {
        // Changes the row count and the position mapping but does not notify RecyclerView; the new
        // value shows on the next redraw, such as from notifyAdapter.
        this.hasMorePosts = hasMorePosts;
    }

    public void notifyAdapter(List<PostsResult> list)
    {
        // Replaces all items rather than appending, so the rows shown are exactly the given list.
        this.mList.clear();
        this.mList.addAll(list);

        notifyDataSetChanged();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView tvComment, tvTime, tvMessage;
        ImageView ivFeedPic;

        public NotificationViewHolder(View itemView)
        {
            super(itemView);
            ivFeedPic = itemView.findViewById(R.id.ivFeedPic);
            // The comment and message views use the ids tvSingerName and tvSongName in the item
            // layout.
            tvComment = itemView.findViewById(R.id.tvSingerName);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvMessage = itemView.findViewById(R.id.tvSongName);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // A tap while the list is being changed (before its next layout) has no row.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // Uses the same shift as binding: with the load-more row at 0, adapter position 1 is
            // list index 0.
            int pos = getAdapterPosition();
            if (hasMorePosts)
                pos = pos - 1;

            PostsResult item = mList.get(pos);

            if(item.post != null)
            {
                Intent intent = new Intent(mContext, PostDetailActivity.class);
                intent.putExtra("post_details", item.post);
                // The detail screen opens only through HomeActivity; from any other context the
                // tap does nothing.
                if (mContext instanceof HomeActivity)
                    ((HomeActivity) mContext).loadWithAction(intent, null);
            }
        }
    }
}
