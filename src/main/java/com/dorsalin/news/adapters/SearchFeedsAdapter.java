/*
 * Shows posts as small cells in a RecyclerView with a header row at the top outside search mode
 * and a load-more footer at the end. Outside search mode position 0 is the header, 1 to size are
 * posts and size+1 is the footer; in search mode posts take 0 to size-1 and the footer sits at
 * size. The isSearch flag set through setTrendingHeader shifts the list index used in both binding
 * and clicks, and notifyAdapter replaces the items and the flags that choose the header text.
 * Binding the footer asks the LoadMoreListener for more posts while hasMorePosts is true. Tapping
 * a post records it in a five-entry search history in Prefs and hands the detail intent to
 * HomeActivity.
 */
package com.dorsalin.news.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsalin.news.R;
import com.dorsalin.news.activities.HomeActivity;
import com.dorsalin.news.activities.PostDetailActivity;
import com.dorsalin.news.interfaces.LoadMoreListener;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.LoadMoreViewHolder;
import com.dorsalin.news.utils.Prefs;
import com.dorsalin.news.utils.SettingsFile;
import com.dorsalin.news.webservices.pojos.PostsResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SearchFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list: the constructor and notifyAdapter copy items in, so later changes to
     * the caller's list are not seen until notifyAdapter is called again.
     */
    private List<PostsResult> mList = new ArrayList<>();
    private AppCompatActivity activity;
    /**
     * True when the items came from saved history; the header then reads "recent search" and
     * clicks send the search type.
     */
    private boolean showFromPrefs;
    private boolean isSearch;
    /**
     * When set, the header is hidden (unless showFromPrefs) and a click passes the whole list as
     * JSON.
     */
    private boolean recentSearch;
    private boolean hasMorePosts;
    private LoadMoreListener mListener;

    public SearchFeedsAdapter(AppCompatActivity activity, List<PostsResult> mList, boolean showFromPrefs) {
        this.activity = activity;
        this.mList.addAll(mList);
        this.showFromPrefs = showFromPrefs;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are 1 post, 2 footer and 3 header, matching getItemViewType; any other value
        // yields null.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(activity);
        switch (viewType) {
            case 1:
                holder = new SearchViewHolder(mInflater.inflate(R.layout.item_post_small_cells, parent, false));
                break;
            case 2:
                holder = new LoadMoreViewHolder(mInflater.inflate(R.layout.item_load_more, parent, false));
                break;
            case 3:
                holder = new HeaderViewHolder(mInflater.inflate(R.layout.layout_tab, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
                // Outside search mode row 0 is the header, so position 1 maps to list index 0.
                int pos = position;
                if (!isSearch)
                    pos = position - 1;
                PostsResult item = mList.get(pos);
                searchViewHolder.tvName.setText(item.title);
                searchViewHolder.tvDescription.setText(item.description);
                searchViewHolder.tvCategory.setText(item.category.name);
                // Shown as a relative time computed from the ISO publish date.
                searchViewHolder.tvDate.setText(GeneralFunctions.getHoursAgo(item.publishedAt.iso));
                // A count of 42 is shown as "42 views".
                searchViewHolder.tvNoOfViews.setText(item.views + " views");
                // YouTube posts show the picture area with a play icon; others show their media
                // image without it, or hide the picture area when there is no media.
                if (item.type.equalsIgnoreCase("youtube")) {
                    searchViewHolder.rl.setVisibility(View.VISIBLE);
                    searchViewHolder.playImage.setVisibility(View.VISIBLE);
                    Glide.with(activity).
                            load(Uri.parse(GeneralFunctions.getYoutubeThumbnail(item.youtubeId)))
                            .centerCrop()
                            .placeholder(R.color.placeholder_bg)
                            .into(searchViewHolder.ivPostPic);
                } else {
                    if (item.media != null) {
                        searchViewHolder.playImage.setVisibility(View.GONE);
                        searchViewHolder.rl.setVisibility(View.VISIBLE);
                        Glide.with(activity).
                                load(Uri.parse(item.media.url))
                                .centerCrop()
                                .placeholder(R.color.placeholder_bg)
                                .into(searchViewHolder.ivPostPic);
                    } else {
                        searchViewHolder.playImage.setVisibility(View.GONE);
                        searchViewHolder.rl.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                loadMoreViewHolder.tvNoMoreData.setTextColor(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
                // While more posts exist, every bind of the footer shows the spinner and calls
                // onLoadMore; with no listener or no more posts it shows the no-more-data text
                // instead.
                if (mListener != null)
                    if (hasMorePosts) {
                        loadMoreViewHolder.pbLoadMore.setVisibility(View.VISIBLE);
                        loadMoreViewHolder.tvNoMoreData.setVisibility(View.GONE);
                        mListener.onLoadMore();
                    } else {
                        loadMoreViewHolder.pbLoadMore.setVisibility(View.GONE);
                        loadMoreViewHolder.tvNoMoreData.setVisibility(View.VISIBLE);
                    }
                else {
                    loadMoreViewHolder.pbLoadMore.setVisibility(View.GONE);
                    loadMoreViewHolder.tvNoMoreData.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // showFromPrefs takes precedence: it always shows "recent search"; otherwise
                // recentSearch hides the header and anything else shows "trending post".
                if (showFromPrefs) {
                    headerViewHolder.tvText.setText(R.string.recent_search);
                    headerViewHolder.tvText.setVisibility(View.VISIBLE);
                } else {
                    if (recentSearch) {
                        headerViewHolder.tvText.setVisibility(View.GONE);
                    } else {
                        headerViewHolder.tvText.setVisibility(View.VISIBLE);
                        headerViewHolder.tvText.setText(R.string.trending_post);
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // With 10 posts, search mode has 11 rows (posts and footer) and otherwise 12 (header,
        // posts, footer).
        return isSearch ? mList.size() + 1 : mList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // In search mode, the rows before the footer fall through to the post type.
        if (isSearch) {
            if (position == mList.size()) {
                return 2;
            } else if (position == mList.size() + 1) {
                return 1;
            }

        } else {
            if (position == 0) {
                return 3;
            } else if (position == mList.size() + 1) {
                return 2;
            } else {
                return 1;
            }
        }
        return 1;
    }

    /**
     * Sets search mode, which removes the header row and the one-row index shift; it does not
     * refresh the list, so a following notifyAdapter or other notify call is needed.
     */
    public void setTrendingHeader(boolean isSearch) {
        this.isSearch = isSearch;
    }

    /**
     * Replaces all items and mode flags, then redraws every row.
     */
    public void notifyAdapter(List<PostsResult> mList, boolean showFromPrefs, boolean recentSearch) {
        this.mList.clear();
        this.mList.addAll(mList);
        this.showFromPrefs = showFromPrefs;
        this.recentSearch = recentSearch;
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * Read the next time the footer is bound.
     */
    public void setHasMorePosts(boolean hasMorePosts) {
        this.hasMorePosts = hasMorePosts;
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName, tvDate, tvCategory, tvNoOfViews;
        TextView tvDescription;
        ImageView ivPostPic;
        ImageView playImage;
        RelativeLayout rl;

        public SearchViewHolder(View itemView) {
            super(itemView);
            ivPostPic = (ImageView) itemView.findViewById(R.id.ivPostPic);
            playImage = (ImageView) itemView.findViewById(R.id.playImage);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvNoOfViews = (TextView) itemView.findViewById(R.id.tvNoOfViews);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            tvCategory = (TextView) itemView.findViewById(R.id.tvSingerName);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap while the list is being changed (before its next layout) has no row.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // The same header offset as bind: only outside search mode does row 0 hold the header.
            int pos = isSearch ? getAdapterPosition() : getAdapterPosition() - 1;
            PostsResult item = mList.get(pos);
            Intent intent = new Intent(activity, PostDetailActivity.class);
            // The index into mList, not the adapter position.
            intent.putExtra("pos", pos);
            if (recentSearch) {
                intent.putExtra("List", new Gson().toJson(mList));
                intent.putExtra("type", "recent search");
            } else {
                if (!showFromPrefs) {
                    intent.putExtra("type", "trending");
                } else {
                    intent.putExtra("type", activity.getString(R.string.type_search));
                }
            }
            List<PostsResult> postsResults;
            Prefs prefs = Prefs.with(activity);
            boolean isAlreadyPresentSearchHistory = false;
            // The history is stored under the type_search key; a post whose objectId is already
            // there is not added again.
            if (prefs.getPosts(activity.getString(R.string.type_search)) != null) {
                postsResults = prefs.getPosts(activity.getString(R.string.type_search));
                for (PostsResult temp : postsResults) {
                    if (temp.objectId.equals(item.objectId)) {
                        isAlreadyPresentSearchHistory = true;
                        break;
                    }
                }
            } else {
                postsResults = new ArrayList<>();
            }
            if (!isAlreadyPresentSearchHistory)
                postsResults.add(item);

            // keep only the five most recent search entries
            if (postsResults.size() > 5)
                postsResults.remove(0);

            // Saved back even when nothing was added.
            prefs.save(activity.getString(R.string.type_search), postsResults);
            // The detail screen opens only through HomeActivity.loadWithAction; from any other
            // activity the history is still updated but nothing opens.
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).loadWithAction(intent, null);
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The inflated layout_tab root is used directly as the TextView, so it must be one or
            // the cast fails.
            tvText = (TextView) itemView;
            tvText.setTextColor(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
        }
    }

}
