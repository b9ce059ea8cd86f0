/*
 * A DialogFragment that takes a picture URL through its arguments, draws it fit-to-centre in a
 * full-screen black theme with no title, and closes on the close control. It should be made with
 * newInstance, because onViewCreated reads the "url" argument.
 */
package com.dorsalin.news.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorsalin.news.R;

/**
 * Shows one picture over the whole screen, with a control to close it.
 */
public class FullScreenDialog extends DialogFragment {

    public static FullScreenDialog newInstance(String url) {
        FullScreenDialog mFragment = new FullScreenDialog();
        Bundle b = new Bundle();
        // Arguments are kept when the fragment is recreated, so the URL is still there after a
        // rotation.
        b.putString("url", url);
        mFragment.setArguments(b);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the full-screen theme takes effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_full_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is null for an instance made with the plain constructor, so newInstance
        // is the required way in.
        Glide.with(this).load(getArguments().getString("url")).fitCenter()
                .into((ImageView) view.findViewById(R.id.ivFullImage));
        view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
