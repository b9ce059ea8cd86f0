package com.dorsalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorsalin.news.activities.HomeActivity;
import com.dorsalin.news.fragments.PostFragment;
import com.dorsalin.news.utils.ApplicationGlobal;

import org.junit.Test;

/** The launcher hands over to HomeActivity, whose first screen is the three post tabs. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsPostTabsWithLatestPostsFromBackend() {
        HomeActivity home = startApp();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.rlContainer) instanceof PostFragment);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Latest", tabs.getTabAt(0).getText().toString());
        assertEquals("Trending", tabs.getTabAt(1).getText().toString());
        assertEquals("Subscribed", tabs.getTabAt(2).getText().toString());

        RecyclerView list = (RecyclerView) home.findViewById(R.id.rvList);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 10));
        TextView title = (TextView) row(list, 0).itemView.findViewById(R.id.tvName);
        assertEquals(backend.row("posts", "post14").get("title").getAsString(), title.getText().toString());
    }

    @Test
    public void savedLoginIsRestoredAtStart() {
        startAppSignedIn("u_asha");
        assertEquals("u_asha", ApplicationGlobal.mUserId);
    }
}
