package com.dorsalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.dorsalin.news.activities.HomeActivity;
import com.dorsalin.news.activities.MainActivity;
import com.dorsalin.news.fragments.TermsNConditionsFragment;
import com.dorsalin.news.utils.ApplicationGlobal;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The post tabs (pages, refresh, cache) and the in-app and push messages. */
public class PostTabsTest extends AppTestBase {

    @Test
    public void latestTabPagesRefreshesAndComesBackFromCache() throws Exception {
        HomeActivity home = startApp();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rvList);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11)); // 10 posts and the footer
        List<String> post12 = texts(row(list, 2).itemView);
        assertEquals("Inside a circuit board", post12.get(0));
        assertTrue(post12.contains("1 Likes") && post12.contains("2 Comments"));

        row(list, 10); // the footer shows: the next page comes, the last 4
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 15));
        assertEquals("[No more posts]", texts(row(list, 14).itemView).toString());

        pull((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11));

        row(list, 10);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 15));
        shadowOf(home).clickMenuItem(R.id.action_categories);
        home.onBackPressed(); // the tabs again: the cache first, then the first page
        RecyclerView again = (RecyclerView) home.findViewById(R.id.rvList);
        assertEquals(15, again.getAdapter().getItemCount());
        assertTrue(waitFor(() -> again.getAdapter().getItemCount() == 11));
    }

    @Test
    public void inAppMessageShownOnceFromSecondLaunchAndCounted() {
        RecyclerView list = (RecyclerView) startApp().findViewById(R.id.rvList);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 1));
        assertNull(ShadowDialog.getLatestDialog()); // not on the very first launch

        ApplicationGlobal.showInApp = true; // a new process
        startApp();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Welcome back")); // notice first
        dialog.findViewById(R.id.tvDismiss).performClick();
        assertTrue(waitFor(() -> backend.row("messages", "msg_notice").get("cancelled").getAsInt() == 1));
        assertEquals(1, backend.row("messages", "msg_notice").get("views").getAsInt());

        ApplicationGlobal.showInApp = true;
        startApp();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != dialog));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("New categories"));
    }

    @Test
    public void pushByIdOpensItsWebPage() {
        HomeActivity home = startApp(new Intent(Intent.ACTION_MAIN).putExtra("id", "push_breaking"));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Breaking: summit ends"));
        dialog.findViewById(R.id.tvOpen).performClick();
        assertTrue(waitFor(() -> backend.row("messages", "push_breaking").get("opened").getAsInt() == 1));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.rlContainer) instanceof TermsNConditionsFragment);
        assertEquals(1, backend.row("messages", "push_breaking").get("views").getAsInt());
    }

    @Test
    public void pushNotShownAgainWhenTabsComeBack() {
        HomeActivity home = startApp(new Intent(Intent.ACTION_MAIN).putExtra("id", "push_breaking"));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvCancel).performClick();
        shadowOf(home).clickMenuItem(R.id.action_categories);
        home.onBackPressed();
        assertTrue(waitFor(() -> backend.row("messages", "push_breaking").get("cancelled").getAsInt() == 1));
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(1, backend.row("messages", "push_breaking").get("views").getAsInt());
    }

    @Test
    public void refreshEndsOfflineAndWhenTheServerStopsAnswering() throws Exception {
        HomeActivity home = startApp();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rvList);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh);
        setOnline(false);
        pull(swipe);
        assertFalse(swipe.isRefreshing());

        setOnline(true);
        synchronized (backend) { // the server takes the request and sends nothing back
            pull(swipe);
            assertTrue(waitFor(25000, () -> !swipe.isRefreshing()));
        }
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void pushArrivingAfterTheAppClosedIsDropped() {
        synchronized (backend) { // the push is on its way while the user leaves
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_MAIN).putExtra("id", "push_breaking")).setup().get();
            Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup()
                    .pause().stop().destroy();
        }
        waitFor(1000, () -> false);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, backend.row("messages", "push_breaking").get("views").getAsInt());
    }
}
