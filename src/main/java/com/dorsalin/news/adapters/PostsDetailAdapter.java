/*
 * Binds a list of posts to full-page detail rows in a RecyclerView: title, description with an
 * optional tappable "read more" link, a colour theme taken from SettingsFile, and a media picture
 * chosen by the post type and loaded with Glide. Posts are read from postsResults by adapter
 * position, both when binding and when a picture is tapped. The context captured in
 * onCreateViewHolder is the one the "read more" click later starts its browser intent from.
 * Tapping the picture of a "youtube" post opens PlayerActivity with its video id; other types
 * ignore the tap.
 */
package com.dorsalin.news.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsalin.news.R;
import com.dorsalin.news.activities.PlayerActivity;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.SettingsFile;
import com.dorsalin.news.webservices.pojos.PostsResult;

import java.util.List;

public class PostsDetailAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    /**
     * Held as passed in, not copied, so changes made by the caller through this public field are
     * what the adapter reads.
     */
    public List<PostsResult> postsResults;
    /**
     * Set only in onCreateViewHolder; the read-more click relies on a holder having been created
     * first.
     */
    private Context context;

    public PostsDetailAdapter(List<PostsResult> posts, AppCompatActivity activity) {
        this.postsResults = posts;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.post_detail_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Reads the post by the holder's adapter position rather than the position argument.
        final PostsResult postData = postsResults.get(holder.getAdapterPosition());
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        if (SettingsFile.SHOW_TITLE) {
            myViewHolder.tvName.setText(postData.title);
        } else {
            myViewHolder.tvName.setVisibility(View.GONE);
        }
        myViewHolder.tvName.setTextColor(Color.WHITE);
        // Adds no extra space and scales line height by TEXT_SPACING_DESCRIPTION.
        myViewHolder.tvDescription.setLineSpacing(0, (float) SettingsFile.TEXT_SPACING_DESCRIPTION);
        if (SettingsFile.SHOW_DESCRIPTION_IN_DETAILS) {
            // The read-more link is built only when the news string resource equals "default_app",
            // ignoring case, and the post has a link; otherwise the plain description is shown.
            if ("default_app".equalsIgnoreCase(activity.getString(R.string.news)) && postData.link != null) {
                ClickableSpan readMore = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // A link with its scheme (http:// or https://) is opened as it is.
                        if (postData.link.startsWith("http://") || postData.link.startsWith("https://")) {
                            i.setData(Uri.parse(postData.link));
                        } else {
                            i.setData(Uri.parse("http://www." + postData.link));
                        }
                        context.startActivity(i);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {// override updateDrawState
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); // set to false to remove underline
                        // White keeps the link the same colour as the description text on the
                        // coloured cells.
                        ds.setColor(Color.WHITE);
                    }
                };
                // The read-more text sits after a blank line below the description, and the
                // spannable returned by GeneralFunctions.setSpannableString, given that text and
                // the span, is what is displayed.
                SpannableString spannable = new SpannableString(postData.description + "\n\n" + activity.getString(R.string.read_more));
                spannable = GeneralFunctions.setSpannableString(spannable, activity.getString(R.string.read_more), readMore);
                myViewHolder.tvDescription.setText(spannable);
                // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; the
                // transparent highlight hides the press colour.
                myViewHolder.tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
                myViewHolder.tvDescription.setHighlightColor(Color.TRANSPARENT);
            } else {
                myViewHolder.tvDescription.setText(postData.description);
            }
        }
        if (SettingsFile.SHOW_COLORFULL_CELLS) {
            // Colours cycle through COLOR_ARRAY offset by one: with five colours, position 0 uses
            // index 1 and position 4 wraps to index 0.
            int index = (holder.getAdapterPosition() + 1) % (SettingsFile.COLOR_ARRAY.length);
            myViewHolder.bg_image.setVisibility(View.VISIBLE);
            myViewHolder.tvDescription.setTextColor(Color.WHITE);
            myViewHolder.tvName.setTextColor(Color.WHITE);
            myViewHolder.bg_image_with_color.setBackgroundColor(Color.parseColor(SettingsFile.COLOR_ARRAY[index]));
        } else {
            myViewHolder.mainll.setBackgroundColor(Color.WHITE);
            myViewHolder.tvName.setTextColor(Color.BLACK);
            myViewHolder.tvDescription.setTextColor(Color.BLACK);
            myViewHolder.bg_image.setVisibility(View.GONE);
        }
        myViewHolder.tvDescription.setTextSize((float) SettingsFile.FONT_SIZE_DESCRIPTION);
        // The title is 1.25 times the description size, e.g. 16 becomes 20.
        myViewHolder.tvName.setTextSize((float) (SettingsFile.FONT_SIZE_DESCRIPTION * 1.25));
        // A type not listed here leaves the picture and play views as they were.
        switch (postData.type) {
            case "image":
                Glide.with(activity)
                        .load(Uri.parse(postData.media.url))
                        .centerCrop()
                        .placeholder(R.color.placeholder_bg)
                        .into(myViewHolder.ivFeedPic);
                myViewHolder.ivPlayImage.setVisibility(View.GONE);
                myViewHolder.tvDuration.setVisibility(View.GONE);
                myViewHolder.tvplayVideo.setVisibility(View.GONE);
                break;
            // Videos show their thumbnail image, not the media file itself.
            case "video":
                Glide.with(activity)
                        .load(Uri.parse(postData.mediaThumbnail.url))
                        .centerCrop()
                        .placeholder(R.color.placeholder_bg)
                        .into(myViewHolder.ivFeedPic);
                myViewHolder.ivPlayImage.setVisibility(View.GONE);
                myViewHolder.tvDuration.setVisibility(View.GONE);
                myViewHolder.tvplayVideo.setVisibility(View.GONE);
                break;
            // News prefers the thumbnail, falls back to the media image, and hides the picture
            // when neither exists.
            case "news":
                if (postData.mediaThumbnail != null) {
                    Glide.with(activity)
                            .load(Uri.parse(postData.mediaThumbnail.url))
                            .centerCrop()
                            .placeholder(R.color.placeholder_bg)
                            .into(myViewHolder.ivFeedPic);
                } else if (postData.media != null) {
                    Glide.with(activity)
                            .load(Uri.parse(postData.media.url))
                            .centerCrop()
                            .placeholder(R.color.placeholder_bg)
                            .into(myViewHolder.ivFeedPic);
                } else {
                    myViewHolder.ivFeedPic.setVisibility(View.GONE);
                }
                myViewHolder.ivPlayImage.setVisibility(View.GONE);
                myViewHolder.tvDuration.setVisibility(View.GONE);
                myViewHolder.tvplayVideo.setVisibility(View.GONE);
                break;
            case "text":
                myViewHolder.ivFeedPic.setVisibility(View.GONE);
                myViewHolder.ivPlayImage.setVisibility(View.GONE);
                myViewHolder.tvDuration.setVisibility(View.GONE);
                myViewHolder.tvplayVideo.setVisibility(View.GONE);
                break;
            // Only YouTube posts show the play icon, duration and play label; the thumbnail URL is
            // built from the video id.
            case "youtube":
                Glide.with(activity)
                        .load(Uri.parse(GeneralFunctions.getYoutubeThumbnail(postData.youtubeId)))
                        .centerCrop()
                        .placeholder(R.color.placeholder_bg)
                        .into(myViewHolder.ivFeedPic);
                myViewHolder.ivPlayImage.setVisibility(View.VISIBLE);
                myViewHolder.tvDuration.setVisibility(View.VISIBLE);
                myViewHolder.tvplayVideo.setVisibility(View.VISIBLE);
                myViewHolder.tvDuration.setText(postData.duration);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return postsResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is never reused for a different position
        // and every row gets its own inflated layout.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName;
        TextView tvDescription;
        public ImageView ivFeedPic;
        public ImageView ivPlayImage;
        TextView tvDuration;
        TextView tvplayVideo;
        ScrollView mainll;
        View bg_image;
        View bg_image_with_color;


        public MyViewHolder(View itemView) {
            super(itemView);
            ivFeedPic = (ImageView) itemView.findViewById(R.id.ivFeedPic);
            ivPlayImage = (ImageView) itemView.findViewById(R.id.ivPlayImage);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            tvDuration = (TextView) itemView.findViewById(R.id.tvDuration);
            tvplayVideo = (TextView) itemView.findViewById(R.id.tvplayVideo);
            mainll = (ScrollView) itemView.findViewById(R.id.mainll);
            bg_image = itemView.findViewById(R.id.bg_image);
            bg_image_with_color = itemView.findViewById(R.id.bg_image_with_color);
            // Only the picture is clickable, not the whole row.
            ivFeedPic.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the category image URL and the YouTube id to the player.
            if (postsResults.get(getAdapterPosition()).type.equals("youtube")) {
                PostsResult data = postsResults.get(getAdapterPosition());
                Intent intent = new Intent(activity, PlayerActivity.class);
                intent.putExtra("imageUrl", data.category.image.url);
                intent.putExtra("youTubeId", data.youtubeId);
                activity.startActivity(intent);
            }
        }
    }
}
