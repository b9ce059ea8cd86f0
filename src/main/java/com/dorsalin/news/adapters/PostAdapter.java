/*
 * Shows a list of posts in a RecyclerView, followed by one footer row that either asks the
 * LoadMoreListener for the next page or says there is nothing more. Each post row is styled from
 * the static SettingsFile flags (small or big cells, colourful backgrounds, title and description
 * visibility, fonts) and its media area from the post's type. Taps on a row like, unlike,
 * favourite or unfavourite the post through RestClient, open its category or comments, or open
 * PostDetailActivity through HomeActivity. The four API methods share one progress dialog, change
 * the PostsResult in place only after a successful response, and post a CommonEvent on EventBus
 * instead of notifying the adapter themselves. Callers replace the whole list with notifyAdapter
 * and turn the footer's paging on or off with setHasMorePosts.
 */
package com.dorsalin.news.adapters;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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
import com.dorsalin.news.dialogs.CommentDialogFragment;
import com.dorsalin.news.fragments.CategoriesPostsFragment;
import com.dorsalin.news.interfaces.LoadMoreListener;
import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.CommonEvent;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.LoadMoreViewHolder;
import com.dorsalin.news.utils.SettingsFile;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.pojos.PojoAddActivity;
import com.dorsalin.news.webservices.pojos.PostsResult;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter with two row kinds: one DATA row per post, and always one LOAD_MORE footer after the
 * last post.
 */
public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AppCompatActivity activity;
    /**
     * The adapter's own list; the constructors and notifyAdapter copy entries into it, so later
     * structural changes to the caller's list don't show until notifyAdapter is called again,
     * though the PostsResult objects themselves are shared.
     */
    private List<PostsResult> mList = new ArrayList<>();
    /**
     * View-type codes returned by getItemViewType; LOAD_MORE is used only for the position just
     * past the last post.
     */
    private final int DATA = 1;
    private final int LOAD_MORE = 2;
    /**
     * Compared with "cat" on a row tap and passed to PostDetailActivity as the "type" extra.
     */
    private String type;
    /**
     * One progress dialog built from the activity in the constructor and reused by all four API
     * calls.
     */
    private Dialog dialog;
    private LoadMoreListener mListener;
    /**
     * Starts false, so the footer shows the end or empty message until a caller sets it to true.
     */
    private boolean hasMorePosts = false;
    /**
     * Set only by the four-argument constructor; while it is non-null, category taps don't open
     * another CategoriesPostsFragment.
     */
    private CategoriesPostsFragment categoriesPostsFragment;

    /**
     * Use this form when the list is not hosted in a category fragment; categoriesPostsFragment
     * stays null.
     */
    public PostAdapter(AppCompatActivity activity, List<PostsResult> list, String type) {
        this.activity = activity;
        mList.addAll(list);
        this.type = type;
        dialog = GeneralFunctions.createProgressDialog(activity);
    }


    /**
     * Use this form when the list lives inside a CategoriesPostsFragment, which blocks category
     * taps from stacking another one.
     */
    public PostAdapter(AppCompatActivity activity, List<PostsResult> list, String type, CategoriesPostsFragment categoriesPostsFragment) {
        this.activity = activity;
        this.mList.addAll(list);
        this.type = type;
        this.categoriesPostsFragment = categoriesPostsFragment;
        dialog = GeneralFunctions.createProgressDialog(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the activity rather than from the parent's context.
        LayoutInflater mInflater = LayoutInflater.from(activity);
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case DATA:
                // The layout is chosen when the holder is created, so a holder keeps the cell size
                // it was inflated with even if SHOW_SMALLCELLS changes later.
                if (SettingsFile.SHOW_SMALLCELLS) {
                    viewHolder = new PostViewHolder(mInflater.inflate(R.layout.item_post_small_cells, parent, false));
                } else {
                    viewHolder = new PostViewHolder(mInflater.inflate(R.layout.item_posts, parent, false));
                }

                break;
            case LOAD_MORE:
                viewHolder = new LoadMoreViewHolder(mInflater.inflate(R.layout.item_load_more, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type, and not the holder's class, picks the branch; a DATA position is always
        // smaller than mList.size().
        switch (getItemViewType(position)) {

            case DATA:
                final PostsResult data = mList.get(position);
                final PostViewHolder dataHolder = (PostViewHolder) holder;
                // Counts are joined with fixed English labels, e.g. likes 3 gives "3 Likes".
                dataHolder.tvLikes.setText(data.likes + " Likes");
                dataHolder.tvComments.setText(data.comments + " Comments");
                dataHolder.tvName.setText(data.title);
                dataHolder.tvCategory.setText(data.category.name);
                dataHolder.tvNoOfFav.setText(data.favourites + " favorites");
                dataHolder.tvNoOfViews.setText(data.views + " views");


                int padding = 0;

                // big cells settings here
                if (!SettingsFile.SHOW_SMALLCELLS) {
                    dataHolder.tvDescription.setTextSize((float) SettingsFile.FONT_SIZE_DESCRIPTION);
                    // The title is 1.25 times the description size, e.g. a description size of 16
                    // gives a title size of 20.
                    dataHolder.tvName.setTextSize((float) (SettingsFile.FONT_SIZE_DESCRIPTION * 1.25));
                    dataHolder.tvDescription.setLineSpacing(0, (float) SettingsFile.TEXT_SPACING_DESCRIPTION);
                }
                // Shows the publish time as a relative age computed from the post's ISO timestamp.
                dataHolder.tvDate.setText(GeneralFunctions.getHoursAgo(data.publishedAt.iso));

                // Color.parseColor throws IllegalArgumentException if THEME_RGB is not a colour
                // string it accepts.
                int color = Color.parseColor(SettingsFile.THEME_RGB);
                Drawable favD = ContextCompat.getDrawable(activity, R.drawable.ic_favorite2);
                favD.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                Drawable favDFil = ContextCompat.getDrawable(activity, R.drawable.ic_favorite_filled2);
                favDFil.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                Drawable likeDFil = ContextCompat.getDrawable(activity, R.drawable.ic_like_filled2);
                likeDFil.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                Drawable likeD = ContextCompat.getDrawable(activity, R.drawable.ic_like2);
                likeD.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                Drawable commentD = ContextCompat.getDrawable(activity, R.drawable.ic_comments2);
                commentD.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                // Both branches set the icon because holders are recycled; without the else a row
                // could keep the filled icon of an earlier post.
                if (data.myLike) {
                    dataHolder.tvLikes.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_like_filled2, 0, 0, 0);
                } else {
                    dataHolder.tvLikes.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_like2, 0, 0, 0);
                }
                if (data.myFavourite) {
                    dataHolder.ivFav.setImageResource(R.drawable.ic_favorite_filled2);
                } else {
                    dataHolder.ivFav.setImageResource(R.drawable.ic_favorite2);
                }
                dataHolder.tvComments.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_comments2, 0, 0, 0);


                // Colourful backgrounds apply only to big cells; small cells always get black
                // description text and smaller padding.
                if (!SettingsFile.SHOW_SMALLCELLS) {
                    if (SettingsFile.SHOW_COLORFULL_CELLS) {
                        dataHolder.tvDescription.setTextColor(Color.WHITE);
                        dataHolder.tvName.setTextColor(Color.WHITE);
                        // Colours cycle by row, e.g. with five colours the row at adapter position
                        // 4 uses (4 + 1) % 5 = 0, the first colour.
                        int colorPos = (holder.getAdapterPosition() + 1) % SettingsFile.COLOR_ARRAY.length;
                        dataHolder.bg_image.setVisibility(View.VISIBLE);
                        dataHolder.bg_image_with_color.setBackgroundColor(Color.parseColor(SettingsFile.COLOR_ARRAY[colorPos]));
                    } else {
                        dataHolder.bg_image_with_color.setVisibility(View.GONE);
                        dataHolder.bg_image.setVisibility(View.GONE);
                    }
                    // The dimension resource is already in pixels; the cast drops the fraction.
                    padding = (int) activity.getResources().getDimension(R.dimen.value_8);
                } else {
                    padding = (int) activity.getResources().getDimension(R.dimen.value_4);
                    dataHolder.tvDescription.setTextColor(Color.BLACK);
                }
                // The bottom padding is half the others, e.g. 8 px gives 8, 8, 8 and 4.
                dataHolder.tvName.setPadding(padding, padding, padding, padding / 2);
                dataHolder.tvDescription.setPadding(padding, padding, padding, padding / 2);

                // When both title and description are off, the text views and the colour overlay
                // views are hidden together so no empty coloured band is left.
                if (!SettingsFile.SHOW_TITLE && !SettingsFile.SHOW_DESCRIPTION) {
                    dataHolder.tvDescription.setVisibility(View.GONE);
                    dataHolder.tvName.setVisibility(View.GONE);
                    if (!SettingsFile.SHOW_SMALLCELLS && SettingsFile.SHOW_COLORFULL_CELLS) {
                        dataHolder.bg_image.setVisibility(View.GONE);
                        dataHolder.bg_image_with_color.setVisibility(View.GONE);
                    }
                } else {
                    dataHolder.tvDescription.setVisibility(View.VISIBLE);
                    dataHolder.tvName.setVisibility(View.VISIBLE);
                    if (!SettingsFile.SHOW_SMALLCELLS && SettingsFile.SHOW_COLORFULL_CELLS) {
                        dataHolder.bg_image.setVisibility(View.VISIBLE);
                        dataHolder.bg_image_with_color.setVisibility(View.VISIBLE);
                    }
                }


                // The description text is cleared when hidden so a recycled row doesn't keep the
                // last post's text.
                if (SettingsFile.SHOW_DESCRIPTION) {
                    dataHolder.tvDescription.setText(data.description);
                } else {
                    dataHolder.tvDescription.setText("");
                    dataHolder.tvDescription.setPadding(0, -20, 0, -20);
                }


                // Runs after the block above, so SHOW_TITLE has the last word on the title: it can
                // be hidden while the description stays visible.
                if (SettingsFile.SHOW_TITLE) {
                    dataHolder.tvName.setVisibility(View.VISIBLE);
                } else {
                    dataHolder.tvName.setVisibility(View.GONE);
                }

                // Each known type sets the visibility of rl, playImage and tvDuration; a type
                // outside these five leaves them as the recycled holder last had them.
                switch (data.type) {
                    case "image":
                        dataHolder.rl.setVisibility(View.VISIBLE);
                        dataHolder.tvDuration.setVisibility(View.GONE);
                        dataHolder.playImage.setVisibility(View.GONE);
                        // Image posts load media.url into the picture, center-cropped, with a
                        // placeholder colour until Glide finishes.
                        Glide.with(activity).load(Uri.parse(data.media.url)).centerCrop().placeholder(R.color.placeholder_bg).into(dataHolder.ivPostPic);
                        break;

                    case "text":
                        dataHolder.playImage.setVisibility(View.GONE);
                        dataHolder.rl.setVisibility(View.GONE);
                        dataHolder.tvDuration.setVisibility(View.GONE);
                        break;

                    case "video":
                        dataHolder.rl.setVisibility(View.VISIBLE);
                        // In small cells the duration and play icon are hidden even for video,
                        // leaving only the thumbnail.
                        if (SettingsFile.SHOW_SMALLCELLS) {
                            dataHolder.tvDuration.setVisibility(View.GONE);
                            dataHolder.playImage.setVisibility(View.GONE);
                        } else {
                            dataHolder.tvDuration.setVisibility(View.VISIBLE);
                            dataHolder.tvDuration.setText(data.duration);
                            dataHolder.playImage.setVisibility(View.VISIBLE);
                        }
                        // Video rows show the separate thumbnail, not the video URL in media.
                        Glide.with(activity).load(Uri.parse(data.mediaThumbnail.url)).centerCrop().placeholder(R.color.placeholder_bg).into(dataHolder.ivPostPic);
                        break;

                    case "youtube":
                        dataHolder.rl.setVisibility(View.VISIBLE);
                        if (SettingsFile.SHOW_SMALLCELLS) {
                            dataHolder.tvDuration.setVisibility(View.GONE);
                            dataHolder.playImage.setVisibility(View.GONE);
                        } else {
                            dataHolder.tvDuration.setVisibility(View.VISIBLE);
                            dataHolder.tvDuration.setText(data.duration);
                            dataHolder.playImage.setVisibility(View.VISIBLE);
                        }
                        // The thumbnail URL is built from the YouTube id by GeneralFunctions, so
                        // no media field is needed.
                        Glide.with(activity).load(Uri.parse(GeneralFunctions.getYoutubeThumbnail(data.youtubeId))).centerCrop().placeholder(R.color.placeholder_bg).into(dataHolder.ivPostPic);
                        break;

                    case "news":
                        // News prefers the thumbnail, then falls back to media, and hides the
                        // media area when neither exists.
                        if (data.mediaThumbnail != null) {
                            dataHolder.rl.setVisibility(View.VISIBLE);
                            Glide.with(activity).load(Uri.parse(data.mediaThumbnail.url)).centerCrop().placeholder(R.color.placeholder_bg).into(dataHolder.ivPostPic);
                        } else if (data.media != null) {
                            dataHolder.rl.setVisibility(View.VISIBLE);
                            dataHolder.ivPostPic.setVisibility(View.VISIBLE);
                            Glide.with(activity).load(Uri.parse(data.media.url)).centerCrop().placeholder(R.color.placeholder_bg).into(dataHolder.ivPostPic);
                        } else {
                            dataHolder.rl.setVisibility(View.GONE);
                        }
                        dataHolder.playImage.setVisibility(View.GONE);
                        dataHolder.tvDuration.setVisibility(View.GONE);
                        break;

                }
                break;

            // The footer asks for more posts each time it is bound while hasMorePosts is true,
            // i.e. whenever it scrolls into view, so the listener or caller has to guard against
            // loading the same page twice.
            case LOAD_MORE:
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                loadMoreViewHolder.tvNoMoreData.setTextColor(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
                if (mListener != null) {
                    if (hasMorePosts) {
                        loadMoreViewHolder.pbLoadMore.setVisibility(View.VISIBLE);
                        loadMoreViewHolder.tvNoMoreData.setVisibility(View.GONE);
                        mListener.onLoadMore();
                    } else {
                        loadMoreViewHolder.pbLoadMore.setVisibility(View.GONE);
                        loadMoreViewHolder.tvNoMoreData.setVisibility(View.VISIBLE);
                        // An empty list means there were no items at all, so a different message
                        // than the end-of-list one is shown.
                        if (mList != null && mList.size() == 0) {
                            loadMoreViewHolder.tvNoMoreData.setText(R.string.no_items_sub);
                        } else {
                            loadMoreViewHolder.tvNoMoreData.setText(R.string.no_more_data);
                        }
                    }
                } else {
                    // With no listener set the footer only shows its spinner and never asks for
                    // more.
                    loadMoreViewHolder.pbLoadMore.setVisibility(View.VISIBLE);
                    loadMoreViewHolder.tvNoMoreData.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer; an empty list still gives a count of 1.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. with 10 posts, positions 0 to 9 are DATA and position 10 is LOAD_MORE.
        return position == mList.size() ? LOAD_MORE : DATA;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mListener = listener;
    }

    public void setHasMorePosts(boolean hasMorePosts) {
        // Doesn't refresh the footer itself; the new value shows the next time the footer is
        // bound.
        this.hasMorePosts = hasMorePosts;
    }

    /**
     * A null list keeps the current posts but still redraws every row, which also rebinds the
     * footer.
     */
    public void notifyAdapter(List<PostsResult> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Only runs when online; otherwise it shows the network error and sends nothing. The request
     * is a string map with user, type "like", app version, time zone and post id.
     */
    private void apiLikePost(final PostsResult item) {

        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("type", "like");
            data.put("appVersion", "1.0");
            data.put("timeZone", GeneralFunctions.getTimezone());
            data.put("postId", item.objectId);

            Call<PojoAddActivity> call = RestClient.getRestClient().apiAddActivity(data);
            // Shown till the answer, so a second tap can't send the request again.
            dialog.show();
            call.enqueue(new Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    dialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        // The item changes only after a successful response with a body, e.g.
                        // likes 12 becomes 13; the adapter calls no notify method here, so the row
                        // is redrawn only by whoever handles the CommonEvent.
                        item.myLike = true;
                        item.likes++;
                        EventBus.getDefault().post(new CommonEvent(item));
                    } else {

                        // Reached for a non-2xx status or an empty body.
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    dialog.dismiss();
                    GeneralFunctions.showRetrofitError(activity, false);

                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);

        }
    }

    /**
     * Removes the like through apiDeleteActivity, sending only user, type and post id.
     */
    private void apiUnLikePost(final PostsResult item) {

        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("type", "like");
            data.put("postId", item.objectId);

            Call<PojoAddActivity> call = RestClient.getRestClient().apiDeleteActivity(data);
            dialog.show();
            call.enqueue(new Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    dialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        item.myLike = false;
                        // Undone only after the server agrees, e.g. likes 13 becomes 12.
                        item.likes--;
                        EventBus.getDefault().post(new CommonEvent(item));
                    } else {

                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    dialog.dismiss();
                    GeneralFunctions.showRetrofitError(activity, false);

                }
            });
        } else {

            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    /**
     * Same flow as liking, but the map has no "type" field and the call is apiAddFavorite.
     */
    private void apiFavoritePost(final PostsResult item) {
        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("appVersion", "1.0");
            data.put("timeZone", GeneralFunctions.getTimezone());
            data.put("postId", item.objectId);

            Call<PojoAddActivity> call = RestClient.getRestClient().apiAddFavorite(data);
            dialog.show();
            call.enqueue(new Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    dialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        item.myFavourite = true;
                        // E.g. favourites 5 becomes 5 + 1 = 6, then subscribers of CommonEvent
                        // redraw.
                        item.favourites++;
                        EventBus.getDefault().post(new CommonEvent(item));
                    } else {
                        GeneralFunctions.showRetrofitError(activity, false);

                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    dialog.dismiss();
                    GeneralFunctions.showRetrofitError(activity, false);

                }
            });
        } else {

            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    /**
     * Removes the favourite through apiDeleteFavorite with only user and post id.
     */
    private void apiUnFavoritePost(final PostsResult item) {
        if (GeneralFunctions.isOnline(activity)) {

            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("postId", item.objectId);

            Call<PojoAddActivity> call = RestClient.getRestClient().apiDeleteFavorite(data);
            dialog.show();
            call.enqueue(new Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    dialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        item.myFavourite = false;
                        // E.g. favourites 6 becomes 5 after a successful response.
                        item.favourites--;
                        EventBus.getDefault().post(new CommonEvent(item));
                    } else {
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    GeneralFunctions.showRetrofitError(activity, false);
                    dialog.dismiss();
                }
            });
        } else {

            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    /**
     * Inner class so its click handler can read mList, type and activity and call the adapter's
     * private API methods.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivPostPic;
        ImageView playImage;
        ImageView ivFav;
        TextView tvDuration;
        TextView tvName;
        TextView tvDescription;
        TextView tvCategory;
        TextView tvDate;
        TextView tvNoOfFav;
        TextView tvNoOfViews;
        TextView tvLikes;
        TextView tvComments;
        View rlMain;
        View rl;
        View bg_image;
        View bg_image_with_color;


        public PostViewHolder(View itemView) {
            super(itemView);
            playImage = (ImageView) itemView.findViewById(R.id.playImage);
            ivPostPic = (ImageView) itemView.findViewById(R.id.ivPostPic);
            ivFav = (ImageView) itemView.findViewById(R.id.ivFav);
            tvDuration = (TextView) itemView.findViewById(R.id.tvDuration);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            // The category label is found under R.id.tvSingerName, and the click switch matches
            // that same id.
            tvCategory = (TextView) itemView.findViewById(R.id.tvSingerName);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvNoOfFav = (TextView) itemView.findViewById(R.id.tvNoOfFav);
            tvNoOfViews = (TextView) itemView.findViewById(R.id.tvNoOfViews);
            tvLikes = (TextView) itemView.findViewById(R.id.tvLikes);
            tvComments = (TextView) itemView.findViewById(R.id.tvComments);
            rlMain = itemView.findViewById(R.id.rlMain);
            rl = itemView.findViewById(R.id.rl);
            bg_image = itemView.findViewById(R.id.bg_image);
            bg_image_with_color = itemView.findViewById(R.id.bg_image_with_color);

            // One onClick serves all five listeners; taps on the row itself fall to the default
            // branch.
            tvLikes.setOnClickListener(this);
            tvComments.setOnClickListener(this);
            tvCategory.setOnClickListener(this);
            ivFav.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap while the list is being changed (before its next layout) has no row.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // The post is looked up by the holder's current adapter position, which moves with
            // list changes.
            PostsResult item = mList.get(getAdapterPosition());
            switch (v.getId()) {

                case R.id.tvLikes:
                    // Unliking goes straight to the API; liking first needs
                    // GeneralFunctions.checkIfLogin to return true.
                    if (item.myLike) {
                        apiUnLikePost(item);
                    } else {
                        if (GeneralFunctions.checkIfLogin(activity)) {
                            apiLikePost(item);
                        }
                    }
                    break;
                case R.id.tvSingerName:
                    // Category taps open a category page only inside HomeActivity and only when
                    // this list is not already in a category fragment; the transaction goes into
                    // R.id.rlContainer.
                    if (activity instanceof HomeActivity && categoriesPostsFragment == null) {
                        CategoriesPostsFragment frag = CategoriesPostsFragment.newInstance(item.category.objectId, item.category.name);
                        FragmentTransaction ft = GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), frag, "", R.id.rlContainer, true, true, 4);
                        ft.commitAllowingStateLoss();
                    }
                    break;

                case R.id.ivFav:
                    // Same rule as likes: removing a favourite needs no login check, adding one
                    // does.
                    if (item.myFavourite) {
                        apiUnFavoritePost(item);
                    } else {
                        if (GeneralFunctions.checkIfLogin(activity)) {
                            apiFavoritePost(item);
                        }
                    }
                    break;

                case R.id.tvComments:
                    // This local dialog is the comment dialog for the post and hides the adapter's
                    // progress dialog field within this case.
                    CommentDialogFragment dialog = CommentDialogFragment.newInstance(item.objectId);
                    dialog.show(activity.getSupportFragmentManager(), "");
                    break;
                default:
                    // Any tap not on a control above, including the row itself, opens the detail
                    // screen for this position.
                    Intent intent = new Intent(activity, PostDetailActivity.class);
                    if (type.equals("cat")) {
                        // For "cat" lists the whole list goes with the intent as JSON, so the
                        // detail screen can use it together with "pos".
                        intent.putExtra("catList", new Gson().toJson(mList));
                    }
                    intent.putExtra("type", type);
                    intent.putExtra("pos", getAdapterPosition());
                    // The intent is started only through HomeActivity.loadWithAction; in other
                    // activities this branch builds the intent and nothing more.
                    if (activity instanceof HomeActivity) {
                        ((HomeActivity) activity).loadWithAction(intent, null);
                    }

                    break;
            }

        }
    }
}
