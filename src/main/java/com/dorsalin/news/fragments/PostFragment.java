/*
 * Shows three tabs of post lists, then may show one in-app message dialog over them.
 * onActivityCreated hands the tabs to setUpViewPager and takes the message from the intent's "id"
 * extra, else from the "key" argument, else from the in-app list while ApplicationGlobal.showInApp
 * is set. getPush and fetchInAppMessages run asynchronous REST calls. The single push goes
 * straight to showMessage, while the fetched list first passes through checkAlreadyShown and
 * checkPriority. showMessage reports views, opens and cancels through
 * GeneralFunctions.incrementPushData and stores shown ids in mPrefs so later fetches skip them.
 */
package com.dorsalin.news.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsalin.news.R;
import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.FragmentData;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.Log;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.pojos.InAppItems;
import com.dorsalin.news.webservices.pojos.InAppListItems;
import com.dorsalin.news.webservices.pojos.InAppMessages;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostFragment extends BaseTabLayoutFragment {

    /**
     * Set in onAttach and used to inflate the dialog layout, build the dialog and start outside
     * activities.
     */
    private AppCompatActivity activity;
    /**
     * Holds the dialog last built by showMessage; the click listeners read this field when
     * clicked, not when they were created.
     */
    private AlertDialog dialog;

    /**
     * A non-empty value is read in onActivityCreated as a push objectId to fetch and show once.
     */
    public static PostFragment newInstance(String value) {
        PostFragment postFragment = new PostFragment();
        Bundle b = new Bundle();
        b.putString("key", value);
        postFragment.setArguments(b);
        return postFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity or this cast throws ClassCastException.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each tab is a PostTabFragment whose type string becomes its "tag" argument, later sent
        // as the posts query type.
        List<FragmentData> fragmentList = new ArrayList<>();

        fragmentList.add(new FragmentData(PostTabFragment.newInstance(getString(R.string.type_latest)),
                getString(R.string.tab_latest)));

        fragmentList.add(new FragmentData(PostTabFragment.newInstance(getString(R.string.type_trending)),
                getString(R.string.tab_trending)));

        fragmentList.add(new FragmentData(PostTabFragment.newInstance(getString(R.string.type_subscribed)),
                getString(R.string.tab_subscribed)));

        setUpViewPager(fragmentList);

        // The else-if chain picks at most one message source per call, and the intent extra wins
        // over the fragment argument.
        if (getActivity().getIntent().hasExtra("id")) {
            getPush(getActivity().getIntent().getStringExtra("id"));
            // Taken off so the push is not shown again each time the tabs come back (Back from
            // another screen recreates this fragment's view).
            getActivity().getIntent().removeExtra("id");
        } else if (getArguments().getString("key") != null && getArguments().getString("key").length() > 0) {
            getPush(getArguments().getString("key"));
            // Taken off too, so a recreated fragment (rotation, Back) does not show it again.
            getArguments().remove("key");
        } else if (ApplicationGlobal.showInApp) {
            // The first time this branch runs, no "first" value is stored yet, so it only writes
            // the marker and fetches nothing; later runs fetch messages.
            if (mPrefs.getString("first", null) == null) {
                mPrefs.save("first", "firstdone");
            } else {
                fetchInAppMessages();
            }
            // Cleared so recreations of this fragment do not fetch again while the flag stays
            // false.
            ApplicationGlobal.showInApp = false;
        }
    }

    /**
     * Sends the objectId with the time zone and shows the returned result with save set to false,
     * so a push message is not added to the stored shown ids. A failure is only printed.
     */
    private void getPush(String pushId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("objectId", pushId);
        hashMap.put("appVersion", "1.0");
        hashMap.put("timeZone", GeneralFunctions.getTimezone());

        RestClient.getRestClient().apiGetPush(hashMap)
                .enqueue(new Callback<InAppItems>() {
                    @Override
                    public void onResponse(Call<InAppItems> call, Response<InAppItems> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            showMessage(response.body().result, false);
                        }
                    }

                    @Override
                    public void onFailure(Call<InAppItems> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Builds a non-cancelable dialog, so the only ways out are its dismiss, cancel or open
     * buttons. The dialog field is overwritten on each call, and the listeners dismiss whichever
     * dialog is stored last. A message that arrives after the user has left the app is dropped.
     */
    private void showMessage(final InAppListItems items, boolean save) {
        // The reply can arrive after the activity has gone or is finishing, and building a dialog
        // then would be pointless.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        View view = activity.getLayoutInflater().inflate(R.layout.inapp_msg_layout, null, false);
        dialog = new AlertDialog.Builder(activity, R.style.CustomDialogTheme).create();
        dialog.setCancelable(false);
        dialog.setView(view);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        TextView tvDismiss = (TextView) view.findViewById(R.id.tvDismiss);
        TextView tvOpen = (TextView) view.findViewById(R.id.tvOpen);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        final ImageView ivMultimedia = (ImageView) view.findViewById(R.id.ivMultimedia);

        // The image view is shown only when the message carries media, loaded by Glide with a gray
        // placeholder.
        if (items.media != null) {
            ivMultimedia.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(items.media.url)
                    .placeholder(Color.GRAY)
                    .centerCrop()
                    .into(ivMultimedia);
        } else {
            ivMultimedia.setVisibility(View.GONE);
        }


        tvTitle.setText(items.title);
        tvMessage.setText(items.content);


        // The type picks the layout: "general" and "permanent" hide the llButtons row; "web",
        // "app" and "facebookAd" show it and hide tvDismiss. Any other type, such as "notice"
        // which checkPriority can pick, keeps the layout's own visibility.
        switch (items.type) {
            case "general":
                view.findViewById(R.id.llButtons).setVisibility(View.GONE);
                break;
            case "permanent":
                view.findViewById(R.id.llButtons).setVisibility(View.GONE);
                // The dismiss button is relabeled for this type, and its click opens a store page
                // instead of closing the dialog.
                tvDismiss.setText("Install");

                break;
            case "web":
                tvDismiss.setVisibility(View.GONE);
                view.findViewById(R.id.llButtons).setVisibility(View.VISIBLE);
                break;
            case "app":
                tvDismiss.setVisibility(View.GONE);
                view.findViewById(R.id.llButtons).setVisibility(View.VISIBLE);
                break;
            case "facebookAd":
                tvDismiss.setVisibility(View.GONE);
                view.findViewById(R.id.llButtons).setVisibility(View.VISIBLE);
        }

        // For "permanent" it counts "opened" and opens the store page for items.link without
        // dismissing, so with the dialog non-cancelable it stays up when the user returns. Any
        // other type counts "cancelled" and closes.
        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.type.equals("permanent")) {
                    GeneralFunctions.incrementPushData(items.objectId, "opened");

                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + items.link)));

                } else {
                    GeneralFunctions.incrementPushData(items.objectId, "cancelled");
                    dialog.dismiss();
                }
            }
        });

        // Closes the dialog and counts "cancelled" for every type.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GeneralFunctions.incrementPushData(items.objectId, "cancelled");
            }
        });

        // Counts "opened" once, then acts by type: "web" puts a TermsNConditionsFragment for the
        // link into rlContainer, "app" opens the store page, "facebookAd" starts the intent
        // GeneralFunctions builds. Other types only close the dialog.
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralFunctions.incrementPushData(items.objectId, "opened");

                switch (items.type) {
                    case "web":
                        Fragment mFragment = TermsNConditionsFragment.newInstance(items.link);
                        GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), mFragment,"", R.id.rlContainer, false, true, 4).commit();
                        break;
                    case "app":
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + items.link)));

                        break;
                    case "facebookAd":
                        activity.startActivity(GeneralFunctions.newFacebookIntent(getActivity().getPackageManager(), items.link));
                        break;
                }

                dialog.dismiss();
            }
        });

        // Only calls from checkAlreadyShown pass true. "permanent" messages are never stored, so
        // checkAlreadyShown does not filter them out and each fetch can show them again.
        if (!items.type.equals("permanent") && save) {
            List<String> list = mPrefs.getInAPPMessages();
            list.add(items.objectId);
            mPrefs.save("in_appmsg", new Gson().toJson(list));
        }

        // Counted every time a dialog is built, before it is shown.
        GeneralFunctions.incrementPushData(items.objectId, "views");

        dialog.show();
    }

    /**
     * Removes messages whose objectId is in the stored shown ids from the given list in place,
     * then shows at most one of the rest.
     */
    private void checkAlreadyShown(List<InAppListItems> items) {
        List<String> alreadyShownObjectId = mPrefs.getInAPPMessages();

        Log.e("size_of_saved", "" + alreadyShownObjectId.size());

        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<InAppListItems> iter = items.iterator();

        while (iter.hasNext()) {
            InAppListItems temp = iter.next();
            if (alreadyShownObjectId.contains(temp.objectId)) {
                iter.remove();
            }
        }

        int i = checkPriority(items);

        // checkPriority returns -1 for an empty list or when no known type is left, and then
        // nothing is shown.
        if (i >= 0) {
            showMessage(items.get(i), true);
            Log.e("type_inapp " + i, items.get(i).type);
        }
    }

    /**
     * Returns the index of the first message of the highest type in the order permanent, notice,
     * general, app, facebookAd, web. For types [web, general, app, general] it returns 1, the
     * first "general".
     */
    private int checkPriority(List<InAppListItems> items) {
        int index = -1;
        List<String> tempType = new ArrayList<>();

        for (InAppListItems item : items) {
            tempType.add(item.type);
        }

        if (tempType.contains("permanent")) {
            index = tempType.indexOf("permanent");
        } else if (tempType.contains("notice")) {
            index = tempType.indexOf("notice");
        } else if (tempType.contains("general")) {
            index = tempType.indexOf("general");
        } else if (tempType.contains("app")) {
            index = tempType.indexOf("app");
        } else if (tempType.contains("facebookAd")) {
            index = tempType.indexOf("facebookAd");
        } else if (tempType.contains("web")) {
            index = tempType.indexOf("web");
        }

        return index;

    }

    /**
     * Asks for the "android" message list and passes the result to checkAlreadyShown on success; a
     * failure is only printed.
     */
    private void fetchInAppMessages() {
        RestClient.getRestClient().InAppMessages("android").
                enqueue(new Callback<InAppMessages>() {
                    @Override
                    public void onResponse(Call<InAppMessages> call, Response<InAppMessages> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            checkAlreadyShown(response.body().result);
                        }
                    }

                    @Override
                    public void onFailure(Call<InAppMessages> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

}
