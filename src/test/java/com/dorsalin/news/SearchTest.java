package com.dorsalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsalin.news.activities.HomeActivity;
import com.dorsalin.news.activities.PostDetailActivity;
import com.dorsalin.news.utils.Prefs;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The search screen from HomeActivity's menu: results with paging, none, the history. */
public class SearchTest extends AppTestBase {

    private static RecyclerView openSearch(HomeActivity home) {
        shadowOf(home).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) home.findViewById(R.id.rvList);
    }

    private static void search(HomeActivity home, String query) {
        EditText etSearch = (EditText) home.findViewById(R.id.etSearch);
        etSearch.setText(query);
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String title(RecyclerView list, int pos) {
        return ((TextView) row(list, pos).itemView.findViewById(R.id.tvName)).getText().toString();
    }

    private static String title(String postId) {
        return backend.row("posts", postId).get("title").getAsString();
    }

    /** The texts of the post detail screen the last tap started. */
    private static List<String> opened(HomeActivity home) {
        return texts(Robolectric.buildActivity(PostDetailActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get().getWindow().getDecorView());
    }

    @Test
    public void searchPagesResultsAndTapOpensPostAndRecordsIt() {
        HomeActivity home = startApp();
        RecyclerView list = openSearch(home);
        search(home, "the"); // 11 posts match: a page of 10, then 1
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11));
        assertEquals(title("post13"), title(list, 0)); // no header in search mode
        row(list, 10); // the footer in view asks for the next page
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 12));
        assertEquals(title("post01"), title(list, 10));
        assertEquals(Arrays.asList("No more posts"), texts(row(list, 11).itemView));

        row(list, 1).itemView.performClick();
        assertTrue(opened(home).contains(title("post12")));
        assertEquals("post12", Prefs.with(home).getPosts("search").get(0).objectId);
        // clearing the query goes back to the history
        ((EditText) home.findViewById(R.id.etSearch)).setText("");
        assertEquals(Arrays.asList("Recent search"), texts(row(list, 0).itemView));
        assertEquals(title("post12"), title(list, 1));
    }

    @Test
    public void searchWithoutMatchShowsNoPosts() {
        HomeActivity home = startApp();
        RecyclerView list = openSearch(home);
        search(home, "zebra");
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(Arrays.asList("No more posts"), texts(row(list, 0).itemView));
    }

    @Test
    public void tappedTrendingPostIsRecentSearchWhenComingBack() {
        HomeActivity home = startApp();
        assertTrue(waitFor(() -> Prefs.with(home).getPosts("trending") != null));
        RecyclerView list = openSearch(home);
        assertEquals(Arrays.asList("Trending posts"), texts(row(list, 0).itemView));
        String tapped = title(list, 1);
        row(list, 1).itemView.performClick();
        assertTrue(opened(home).contains(tapped));

        home.onBackPressed();
        RecyclerView again = openSearch(home);
        assertEquals(Arrays.asList("Recent search"), texts(row(again, 0).itemView));
        assertEquals(tapped, title(again, 1));
        assertEquals(3, again.getAdapter().getItemCount());
    }
}
