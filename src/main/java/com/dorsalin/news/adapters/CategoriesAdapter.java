/*
 * Binds a list of CategoriesResult to rows and handles both kinds of tap. Each click looks up the
 * item by its current adapter position. The subscribe control passes a sign-in check and then
 * apiSubscribe, which calls the subscribe or unsubscribe endpoint and changes the item only on
 * success. Any other tap on the row pushes CategoriesPostsFragment into the host activity's
 * rlContainer. The adapter keeps its own list, replaced through notifyAdapter, and one progress
 * dialog shared by all rows.
 */
package com.dorsalin.news.adapters;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsalin.news.R;
import com.dorsalin.news.fragments.CategoriesPostsFragment;
import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.SettingsFile;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.pojos.CategoriesResult;
import com.dorsalin.news.webservices.pojos.PojoGetCategories;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows of categories for both tabs of the categories screen: picture, name and a
 * subscribe/unsubscribe control. A tap on the row opens that category's posts.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder> {

    private AppCompatActivity activity;
    /**
     * Filled with the caller's items, so later changes to the caller's list don't reach the rows.
     */
    private List<CategoriesResult> mList = new ArrayList<>();
    /**
     * True for the subscribed tab: a category unsubscribed there leaves the list.
     */
    private boolean subscribedOnly;
    /**
     * One progress dialog shared by every row, shown around each subscribe request.
     */
    private Dialog dialog;

    public CategoriesAdapter(AppCompatActivity activity, List<CategoriesResult> list, boolean subscribedOnly) {
        this.activity = activity;
        mList.addAll(list);
        this.subscribedOnly = subscribedOnly;
        dialog = GeneralFunctions.createProgressDialog(activity);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoriesResult data = mList.get(position);
        holder.tvName.setText(data.name);
        // A category without an image passes null to Glide instead of reading a missing url.
        Glide.with(activity).load(data.image != null ? data.image.url : null)
                .placeholder(R.color.placeholder_bg).centerCrop().into(holder.ivPic);
        // Subscribing is the call to action, so it takes the theme colour; unsubscribing is grey.
        if (data.subscribed) {
            holder.tvSubscribe.setText(R.string.unsubscribe);
            holder.tvSubscribe.setBackgroundColor(Color.GRAY);
        } else {
            holder.tvSubscribe.setText(R.string.subscribe);
            holder.tvSubscribe.setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the rows with the given list (null keeps them) and redraws.
     */
    public void notifyAdapter(List<CategoriesResult> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Subscribes or unsubscribes the signed-in user. The row changes only after the server
     * accepts it.
     */
    private void apiSubscribe(final CategoriesResult item, final boolean subscribe) {
        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            // Reached only after onClick's sign-in check, so this is the signed-in user's id.
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("categoryId", item.objectId);

            // The flag picks the endpoint. Both take the same userId/categoryId map and return the
            // same response type.
            Call<PojoGetCategories> call = subscribe ? RestClient.getRestClient().apiSubscribeCategory(data)
                    : RestClient.getRestClient().apiUnsubscribeCategory(data);
            dialog.show();
            call.enqueue(new Callback<PojoGetCategories>() {
                @Override
                public void onResponse(Call<PojoGetCategories> call, Response<PojoGetCategories> response) {
                    dialog.dismiss();
                    // Success here is any 2xx response with a body; unlike the list load, result
                    // is not checked.
                    if (response.isSuccessful() && response.body() != null) {
                        // The flag changes on the same object held in mList, so the redraw shows
                        // the new text and colour. For example, on the subscribed tab an
                        // unsubscribe success removes the row, while on the All tab the row stays
                        // and shows "subscribe" in the theme colour.
                        item.subscribed = subscribe;
                        if (subscribedOnly && !subscribe) {
                            mList.remove(item);
                        }
                        notifyDataSetChanged();
                    } else {
                        // On a failure the item keeps its old flag and the row is unchanged.
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoGetCategories> call, Throwable t) {
                    dialog.dismiss();
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivPic;
        TextView tvName;
        TextView tvSubscribe;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.ivCategoryPic);
            tvName = (TextView) itemView.findViewById(R.id.tvCategoryName);
            tvSubscribe = (TextView) itemView.findViewById(R.id.tvSubscribe);
            tvSubscribe.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap while the list is being changed (before its next layout) has no row.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // Read at tap time, not at bind time, so it is the right item even after rows have
            // been removed.
            CategoriesResult item = mList.get(getAdapterPosition());
            if (v.getId() == R.id.tvSubscribe) {
                // Guests are asked to sign in first; checkIfLogin starts that and returns false.
                if (GeneralFunctions.checkIfLogin(activity)) {
                    // Asks for the opposite of the current flag, so a subscribed row sends an
                    // unsubscribe.
                    apiSubscribe(item, !item.subscribed);
                }
            } else {
                // Needs an rlContainer in the host activity's layout, because the fragment is
                // pushed there.
                CategoriesPostsFragment frag = CategoriesPostsFragment.newInstance(item.objectId, item.name);
                GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), frag, "",
                        R.id.rlContainer, true, true, 4).commit();
            }
        }
    }
}
