/*
 * Checks likes and favourites made from post rows, from the detail pager and on the Favorites
 * screen. Each one is checked against the counter a row shows and the counter on the backend's
 * post row. list waits for an exact row count. favorites opens the Favorites screen from the menu
 * and then calls list. text reads a row's label, and count reads a server counter.
 */
package com.dorsalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorsalin.news.activities.HomeActivity;
import com.dorsalin.news.activities.LoginActivity;
import com.dorsalin.news.activities.PostDetailActivity;
import com.dorsalin.news.fragments.FavoritesFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Like / unlike and favourite from a post row or the detail screen; the Favorites screen. */
public class LikeFavouriteTest extends AppTestBase {

    /**
     * Waits for an exact count, so a test fails if a list loads more or fewer rows than expected.
     * Latest has 11 rows in these tests.
     */
    private static RecyclerView list(HomeActivity home, int rows) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rvList);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == rows));
        return list;
    }

    private static RecyclerView favorites(HomeActivity home, int rows) {
        shadowOf(home).clickMenuItem(R.id.action_favorites);
        // Commits the menu's transaction now, so the container holds FavoritesFragment when it is
        // checked.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.rlContainer) instanceof FavoritesFragment);
        return list(home, rows);
    }

    private static String text(RecyclerView list, int pos, int id) {
        return ((TextView) row(list, pos).itemView.findViewById(id)).getText().toString();
    }

    private static int count(String post, String field) {
        return backend.row("posts", post).get(field).getAsInt();
    }

    /**
     * Row 0 is post14, seeded with one like. A tap raises it to 2 and a second tap returns it to
     * 1, on the row and on the server alike.
     */
    @Test
    public void likeThenUnlikeRow() {
        RecyclerView list = list(startAppSignedIn("u_asha"), 11);
        row(list, 0).itemView.findViewById(R.id.tvLikes).performClick();
        assertTrue(waitFor(() -> text(list, 0, R.id.tvLikes).equals("2 Likes")));
        assertEquals(2, count("post14", "likes"));
        row(list, 0).itemView.findViewById(R.id.tvLikes).performClick();
        assertTrue(waitFor(() -> text(list, 0, R.id.tvLikes).equals("1 Likes")));
        assertEquals(1, count("post14", "likes"));
    }

    @Test
    public void favouritedRowIsInFavoritesTillUnfavourited() {
        HomeActivity home = startAppSignedIn("u_asha");
        RecyclerView list = list(home, 11);
        row(list, 0).itemView.findViewById(R.id.ivFav).performClick();
        // Favouriting post14 sets its counter to 1. Favorites then lists four posts with post14
        // first. Unfavouriting there removes the row and sets the server count back to 0.
        assertTrue(waitFor(() -> text(list, 0, R.id.tvNoOfFav).equals("1 favorites")));
        RecyclerView favs = favorites(home, 4);
        assertEquals(backend.row("posts", "post14").get("title").getAsString(), text(favs, 0, R.id.tvName));
        row(favs, 0).itemView.findViewById(R.id.ivFav).performClick();
        assertTrue(waitFor(() -> favs.getAdapter().getItemCount() == 3));
        assertEquals(0, count("post14", "favourites"));
    }

    /** The detail screen pages to the second favourite (post03) and unfavourites it there. */
    @Test
    public void unfavouriteOnDetailLeavesFavorites() {
        HomeActivity home = startAppSignedIn("u_asha");
        RecyclerView favs = favorites(home, 3);
        row(favs, 0).itemView.performClick();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView pager = (RecyclerView) detail.findViewById(R.id.recyclerView);
        pager.smoothScrollToPosition(1);
        // smoothScrollToPosition animates, so two seconds of looper time let the pager settle on
        // position 1 before the toolbar heart acts on the current post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        detail.findViewById(R.id.ivFav).performClick();
        assertTrue(waitFor(() -> favs.getAdapter().getItemCount() == 2));
        assertEquals(0, count("post03", "favourites"));
        // With post03 removed from Favorites, post10 must now head the list.
        assertEquals(backend.row("posts", "post10").get("title").getAsString(), text(favs, 0, R.id.tvName));
    }

    /**
     * Offline, Favorites holds a single row. A pull must stop refreshing within the call and leave
     * that row in place.
     */
    @Test
    public void favoritesPullEndsOffline() throws Exception {
        HomeActivity home = startAppSignedIn("u_asha");
        list(home, 11);
        setOnline(false);
        RecyclerView favs = favorites(home, 1);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh);
        pull(swipe);
        assertFalse(swipe.isRefreshing());
        assertEquals(1, favs.getAdapter().getItemCount());
    }

    /**
     * A guest's like starts LoginActivity and leaves post14's server count at its seeded 1.
     */
    @Test
    public void guestLikeAsksForSignIn() {
        HomeActivity home = startApp();
        row(list(home, 11), 0).itemView.findViewById(R.id.tvLikes).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, count("post14", "likes"));
    }
}
