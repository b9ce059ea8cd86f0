/*
 * Builds notifications for the signed-in user by having other users like and comment through the
 * app's own REST client, then opens the Notifications screen from the menu. It checks that the
 * newest ten show under a Load previous row and that like and comment rows read as expected,
 * including the date format. It then checks that tapping Load previous brings in the older entry
 * and that tapping a row opens its post in PostDetailActivity.
 */
package com.dorsalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dorsalin.news.activities.HomeActivity;
import com.dorsalin.news.activities.PostDetailActivity;
import com.dorsalin.news.webservices.api.RestClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Likes and comments by others on posts the signed-in user liked, from HomeActivity's menu. */
public class NotificationsTest extends AppTestBase {

    /** Another user likes or comments through the app's own API. */
    private static void act(String user, String postId, String comment) throws Exception {
        // The call is made synchronously with execute, so each activity is stored before the
        // screen is opened. A null comment makes it a like.
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", user);
        data.put("postId", postId);
        data.put("type", comment == null ? "like" : "comment");
        if (comment != null) data.put("content", comment);
        assertTrue(RestClient.getRestClient().apiAddActivity(data).execute().isSuccessful());
    }

    @Test
    public void othersLikeAndCommentShowNewestFirstAndTapOpensPost() throws Exception {
        HomeActivity home = startAppSignedIn("u_asha");
        // Asha liked post12 and post07; with the seed's 4 this makes 11 notifications
        for (int i = 0; i < 5; i++) act("u_chen", "post07", "Goal " + i);
        act("u_ben", "post12", null);
        act("u_ben", "post12", "Sharp photo");

        shadowOf(home).clickMenuItem(R.id.action_notifications);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rvList);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11)); // the newest 10, "load previous" on top
        assertEquals(Arrays.asList("Load previous"), texts(row(list, 0).itemView));
        List<String> like = texts(row(list, 9).itemView);
        assertEquals("Ben Ortiz likes Inside a circuit board", like.get(0));
        // Checks the date's shape, not its value: two-digit day, three-letter month, four-digit
        // year, then hh:mm and two letters. It holds whatever the clock says.
        assertTrue(like.get(1).matches("\\d\\d \\w{3} \\d{4} at \\d\\d:\\d\\d \\w\\w"));
        List<String> comment = texts(row(list, 10).itemView);
        assertEquals(Arrays.asList("Ben Ortiz commented on Inside a circuit board", "Sharp photo"), comment.subList(0, 2));

        // Load previous replaces the top row. Position 0 then has view type 1, and all 11
        // notifications fit without the header row.
        row(list, 0).itemView.findViewById(R.id.tvNoMoreData).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getItemViewType(0) == 1));
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Chen Li commented on Full stadium at dusk", "What an atmosphere."),
                texts(row(list, 0).itemView).subList(0, 2));

        // Row 9 is the like on the circuit-board post, so the intent it starts opens that post's
        // detail.
        row(list, 9).itemView.performClick();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Inside a circuit board"));
    }
}
