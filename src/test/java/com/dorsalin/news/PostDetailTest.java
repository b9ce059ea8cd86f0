/*
 * Opens posts from the Latest tab in PostDetailActivity, whose RecyclerView pages through posts
 * while toolbar buttons act on the page in view. open starts or takes a HomeActivity, keeps its
 * list in the list field for later checks, taps a row and builds the detail from the intent that
 * tap started. The tests then drive share, read more, favourite, full screen, the video picture
 * and the messenger button, checking intents, the backend's counters and the shown rows.
 */
package com.dorsalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalin.news.activities.HomeActivity;
import com.dorsalin.news.activities.PlayerActivity;
import com.dorsalin.news.activities.PostDetailActivity;
import com.dorsalin.news.dialogs.FullScreenDialog;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A row of the Latest tab opens the post detail pager, whose toolbar acts on the current post. */
public class PostDetailTest extends AppTestBase {

    /**
     * Set by open to the Latest list that was tapped, so tests can check its rows' counters
     * afterwards.
     */
    private RecyclerView list;

    /** Starts the app, taps row pos of the Latest tab and opens the detail the app asks for. */
    private PostDetailActivity open(int pos) {
        return open(startApp(), pos);
    }

    private PostDetailActivity open(HomeActivity home, int pos) {
        list = (RecyclerView) home.findViewById(R.id.rvList);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 10));
        row(list, pos).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
    }

    private static RecyclerView pager(PostDetailActivity detail) {
        return (RecyclerView) detail.findViewById(R.id.recyclerView);
    }

    /** Taps Share and answers the text the chooser offers. */
    private static String share(PostDetailActivity detail) {
        detail.findViewById(R.id.ivShare).performClick();
        // Share goes through a chooser, and the text travels in the intent it wraps under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String s(JsonObject post, String name) {
        return post.get(name).getAsString();
    }

    /**
     * Opening the detail raises post14's server view count by one, and the Latest row then shows
     * the new count. Both are awaited because the update arrives asynchronously.
     */
    @Test
    public void openingCountsOneViewOnServerAndList() {
        JsonObject post = backend.row("posts", "post14");
        int views = post.get("views").getAsInt();
        PostDetailActivity detail = open(0);
        assertTrue(texts(pager(detail)).contains(s(post, "title")));
        assertTrue(waitFor(() -> backend.row("posts", "post14").get("views").getAsInt() == views + 1));
        assertTrue(waitFor(() -> texts(row(list, 0).itemView).contains((views + 1) + " views")));

        detail.findViewById(R.id.ivBack).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shareAndReadMoreFollowTheCurrentPost() {
        JsonObject news = backend.row("posts", "post14"), text = backend.row("posts", "post11");
        PostDetailActivity detail = open(0);
        // A post with a link shares a leading space, its title, a space and its link.
        assertTrue(share(detail).startsWith(" " + s(news, "title") + " " + s(news, "link")));

        TextView description = (TextView) pager(detail).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvDescription);
        Spanned spanned = (Spanned) description.getText();
        // The description carries a clickable span. Clicking the first one must start a view of
        // the post's link.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(description);
        assertEquals(s(news, "link"), shadowOf(detail).getNextStartedActivity().getDataString());

        pager(detail).smoothScrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // On page 3, post11 has no picture to enlarge, so the full-screen button is hidden, and
        // share uses the description where the link would be.
        assertEquals(View.GONE, detail.findViewById(R.id.ivFullScreen).getVisibility());
        assertTrue(share(detail).startsWith(" " + s(text, "title") + " " + s(text, "description")));
    }

    @Test
    public void favouriteAnsweredAfterPagingOnMarksTheTappedPost() {
        PostDetailActivity detail = open(startAppSignedIn("u_asha"), 0);
        // Waiting for 16 views first lets the opening's view-count update finish before the
        // backend is held.
        assertTrue(waitFor(() -> texts(row(list, 0).itemView).contains("16 views")));
        synchronized (backend) { // the answer comes once the user has paged on
            detail.findViewById(R.id.ivFav).performClick();
            pager(detail).smoothScrollToPosition(3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // The late answer must mark the tapped post14. Row 0 shows 1 favorites, row 3 stays at 0,
        // and the toolbar heart, now on page 3, stays empty.
        assertTrue(waitFor(() -> texts(row(list, 0).itemView).contains("1 favorites")));
        assertTrue(texts(row(list, 3).itemView).contains("0 favorites"));
        assertEquals(R.drawable.ic_heart_empty,
                shadowOf(((ImageView) detail.findViewById(R.id.ivFav)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fullScreenShowsThePicture() {
        // The picture post at position 2 opens full screen in a FullScreenDialog under an empty
        // tag. The dialog's url argument is the image file served under the API root.
        PostDetailActivity detail = open(2);
        detail.findViewById(R.id.ivFullScreen).performClick();
        assertTrue(waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("") != null));
        Fragment dialog = detail.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(dialog instanceof FullScreenDialog && ((FullScreenDialog) dialog).getDialog().isShowing());
        assertEquals(backend.apiRoot() + "files/circuit.png", dialog.getArguments().getString("url"));
    }

    @Test
    public void youTubePictureOpensPlayer() {
        PostDetailActivity detail = open(1);
        // Tapping the picture of the video post on page 1 starts PlayerActivity, whose WebView
        // loads the embed URL built from the post's youtubeId.
        pager(detail).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivFeedPic).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals("https://www.youtube.com/embed/" + s(backend.row("posts", "post13"), "youtubeId"),
                shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void whatsAppMissingSaysSo() {
        // With no messenger app to handle it, its share button shows R.string.whatsApp_not_found
        // and starts no activity.
        PostDetailActivity detail = open(3);
        detail.findViewById(R.id.ivWhatsApp).performClick();
        assertTrue(waitFor(() -> texts(detail.getWindow().getDecorView())
                .contains(detail.getString(R.string.whatsApp_not_found))));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
