/*
 * Drives the categories screens of HomeActivity through taps, as a user would, and checks both
 * what the lists show and the rows the backend stores. Each test starts the app through
 * AppTestBase and opens a screen from the menu or a post row. It then reads the fragment in
 * R.id.rlContainer with screen, a ViewPager tab's list with tabList, and a list's post titles with
 * titles. Answers from the network are handled on the main looper, so every check on list contents
 * goes through waitFor instead of asserting at once.
 */
package com.dorsalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorsalin.news.activities.HomeActivity;
import com.dorsalin.news.fragments.CategoriesFragment;
import com.dorsalin.news.fragments.CategoriesPostsFragment;
import com.dorsalin.news.fragments.PostFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Categories (All / Subscribed tabs), subscribing, and a category's posts. */
public class CategoriesTest extends AppTestBase {

    /**
     * Subscribing to World on the All tab must relabel the row Unsubscribe and store a
     * subscription for cat_world. It must also put World first on the Subscribed tab, which then
     * holds three categories, and bring its posts into the posts screen's third tab.
     */
    @Test
    public void subscribeFromAllShowsInSubscribedTabAndSubscribedPosts() {
        HomeActivity home = startAppSignedIn("u_asha");
        shadowOf(home).clickMenuItem(R.id.action_categories);
        Fragment categories = screen(home);
        assertTrue(categories instanceof CategoriesFragment);
        RecyclerView all = tabList(categories, 0);
        // The All tab holds four categories once they are loaded and bound, with World at position
        // 0.
        assertTrue(waitFor(() -> all.getAdapter().getItemCount() == 4));
        View world = row(all, 0).itemView;
        assertEquals("World", texts(world).get(0));
        world.findViewById(R.id.tvSubscribe).performClick();
        assertTrue(waitFor(() -> texts(row(all, 0).itemView).contains("Unsubscribe")));
        // Checks the server side too, so a label change alone is not enough to pass.
        assertTrue(backend.rows("subscriptions").toString().contains("cat_world"));

        ((ViewPager) categories.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView subscribed = tabList(categories, 1);
        assertTrue(waitFor(() -> subscribed.getAdapter().getItemCount() == 3));
        assertEquals("World", texts(row(subscribed, 0).itemView).get(0));

        // Back leaves the categories screen for the PostFragment. Its tab at index 2 must list a
        // post of the newly subscribed category.
        home.onBackPressed();
        Fragment posts = screen(home);
        assertTrue(posts instanceof PostFragment);
        ((ViewPager) posts.getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        RecyclerView subscribedPosts = tabList(posts, 2);
        assertTrue(waitFor(() -> titles(subscribedPosts).contains("Summit family photo")));
    }

    /**
     * A category's posts open two ways. Tapping World on the All tab shows four posts. Tapping the
     * tvSingerName label on the first Latest row opens Technology with five posts.
     */
    @Test
    public void categoryPostsOpenFromCategoriesListAndFromPostRow() {
        HomeActivity home = startApp();
        shadowOf(home).clickMenuItem(R.id.action_categories);
        RecyclerView all = tabList(screen(home), 0);
        assertTrue(waitFor(() -> all.getAdapter().getItemCount() == 4));
        row(all, 0).itemView.performClick();
        assertCategoryPosts(home, "World", 4);
        home.findViewById(R.id.ivBack).performClick();
        assertTrue(screen(home) instanceof CategoriesFragment);

        // A second back leaves categories for the home screen, whose Latest list holds more than
        // ten rows once loaded.
        home.onBackPressed();
        RecyclerView latest = (RecyclerView) home.findViewById(R.id.rvList);
        assertTrue(waitFor(() -> latest.getAdapter().getItemCount() > 10));
        row(latest, 0).itemView.findViewById(R.id.tvSingerName).performClick();
        assertCategoryPosts(home, "Technology", 5);
    }

    /**
     * Offline, a pull on a category's posts must end by itself. isRefreshing is read right after
     * pull returns, with no looper idling, so the refresh listener has to clear the spinner within
     * the same call.
     */
    @Test
    public void categoryPostsPullEndsOffline() throws Exception {
        HomeActivity home = startApp();
        RecyclerView latest = (RecyclerView) home.findViewById(R.id.rvList);
        assertTrue(waitFor(() -> latest.getAdapter().getItemCount() > 10));
        row(latest, 0).itemView.findViewById(R.id.tvSingerName).performClick();
        assertCategoryPosts(home, "Technology", 5);
        setOnline(false);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen(home).getView().findViewById(R.id.swipe_refresh);
        pull(swipe);
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Checks that the shown screen is a category's posts with the given header and exactly count
     * post titles. titles only counts rows that have a tvName.
     */
    private void assertCategoryPosts(HomeActivity home, String name, int count) {
        Fragment frag = screen(home);
        assertTrue(frag instanceof CategoriesPostsFragment);
        assertEquals(name, ((TextView) frag.getView().findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = (RecyclerView) frag.getView().findViewById(R.id.rvList);
        assertTrue(waitFor(() -> titles(list).size() == count));
    }

    /** The screen shown in R.id.rlContainer, once pending work has run. */
    private static Fragment screen(HomeActivity home) {
        // A condition that is always true makes waitFor idle the main looper exactly once. That
        // commits pending fragment transactions before the container is read.
        waitFor(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.rlContainer);
    }

    /** The list of a tab of a tab host, by position. */
    private static RecyclerView tabList(Fragment host, int position) {
        ViewPager pager = (ViewPager) host.getView().findViewById(R.id.viewPager);
        // A tab's fragment is found by the tag a FragmentPagerAdapter gives its pages,
        // android:switcher:<pager id>:<position>. The lookup is null until the pager has created
        // that page.
        Fragment tab = host.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return (RecyclerView) tab.getView().findViewById(R.id.rvList);
    }

    /** The post titles a list shows. */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // row lays out and scrolls to each position so its holder exists. A null holder or a
            // row without tvName is skipped, so the result can be shorter than the item count.
            RecyclerView.ViewHolder holder = row(list, i);
            View title = holder == null ? null : holder.itemView.findViewById(R.id.tvName);
            if (title != null) out.add(((TextView) title).getText().toString());
        }
        return out;
    }
}
