package com.dorsalin.news.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsalin.news.R;

/**
 * The load-more row of the lists (R.layout.item_load_more): a progress bar and a text. The
 * adapters decide which of the two shows.
 */
public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar pbLoadMore;
    public TextView tvNoMoreData;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        // Both ids must exist in the row layout, since findViewById returns null otherwise. The
        // fields are public so adapters can toggle them.
        pbLoadMore = (ProgressBar) itemView.findViewById(R.id.pbLoadMore);
        tvNoMoreData = (TextView) itemView.findViewById(R.id.tvNoMoreData);
    }
}
