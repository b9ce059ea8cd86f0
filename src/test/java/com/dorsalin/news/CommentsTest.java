/*
 * Checks the comments dialog that a post row's Comments label opens, covering listing, sending,
 * blank input, a first load that failed offline, and a guest's tap. Each test sets home, then
 * openPost12Dialog finds the CommentDialogFragment and keeps its view in dialog and its list in
 * comments, which send and the assertions use. storedComments reads the comment counter on the
 * backend's post12 row, which starts at 2.
 */
package com.dorsalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dorsalin.news.activities.HomeActivity;
import com.dorsalin.news.activities.LoginActivity;
import com.dorsalin.news.dialogs.CommentDialogFragment;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;

/** A post row's Comments opens CommentDialogFragment: its comments, and adding one. */
public class CommentsTest extends AppTestBase {

    /**
     * Set per test. dialog and comments stay null until openPost12Dialog has found the dialog.
     */
    private HomeActivity home;
    private View dialog;
    private RecyclerView comments;

    /** Taps Comments on post12's row (Latest, third). */
    private void openPost12Dialog() {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rvList);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 10));
        row(list, 2).itemView.findViewById(R.id.tvComments).performClick();
        // The dialog is shown under an empty tag, so it is looked up by "" once the tap's
        // transaction has run.
        assertTrue(waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("") instanceof CommentDialogFragment));
        dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("")).getView();
        comments = (RecyclerView) dialog.findViewById(R.id.rvComments);
    }

    /** Opens post12's comments and waits for its two. */
    private void openPost12Comments() {
        openPost12Dialog();
        // The adapter may still be unset while the first load runs, so it is null-checked before
        // counting the two seeded comments.
        assertTrue(waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 2));
    }

    private void signInAsAsha() {
        home = startAppSignedIn("u_asha");
        openPost12Comments();
    }

    private void send(String text) {
        ((EditText) dialog.findViewById(R.id.etComment)).setText(text);
        dialog.findViewById(R.id.ivSendComment).performClick();
    }

    private int storedComments() {
        return backend.row("posts", "post12").get("comments").getAsInt();
    }

    @Test
    public void postWithTwoCommentsShowsBothNewestFirst() {
        home = startApp();
        openPost12Comments();
        assertEquals(2, comments.getAdapter().getItemCount());
        // Newest comes first: the later comment sits at position 0. Each row's first two texts are
        // the author and the comment.
        assertEquals(Arrays.asList("Chen Li", "Which phone is this from?"), texts(row(comments, 0).itemView).subList(0, 2));
        assertEquals(Arrays.asList("Ben Ortiz", "Great close-up!"), texts(row(comments, 1).itemView).subList(0, 2));
        assertEquals(View.GONE, dialog.findViewById(R.id.llNoData).getVisibility());
    }

    @Test
    public void sentCommentShowsFirstIsStoredAndCountsOnTheList() throws Exception {
        signInAsAsha();
        // The padding is sent on purpose. The row, the stored activity and its content all read
        // "Sharp picture", which proves the app trims input before sending.
        send("  Sharp picture  ");
        assertTrue(waitFor(() -> comments.getAdapter().getItemCount() == 3));
        assertEquals(Arrays.asList("Asha Menon", "Sharp picture"), texts(row(comments, 0).itemView).subList(0, 2));
        assertEquals(3, storedComments());
        // The stored activity is found by its trimmed content and must carry the sender's id and
        // the post's id.
        JsonObject stored = backend.rows("activities").stream()
                .filter(a -> a.has("content") && a.get("content").getAsString().equals("Sharp picture")).findFirst().get();
        assertEquals("u_asha", stored.get("fromUser").getAsString());
        assertEquals("post12", stored.get("post").getAsString());

        RecyclerView list = (RecyclerView) home.findViewById(R.id.rvList);
        // post12's own row on the Latest list shows the new total without a reload.
        assertTrue(texts(row(list, 2).itemView).contains("3 Comments"));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) dialog.findViewById(R.id.swipe_refresh);
        pull(swipe); // asks for newer comments than the one sent: there are none
        // waitFor is needed because the spinner stops only after the answer is handled on the
        // looper.
        assertTrue(waitFor(() -> !swipe.isRefreshing()));
        assertEquals(3, comments.getAdapter().getItemCount());
    }

    /**
     * After the first load fails offline, the list starts empty. A comment sent once back online
     * must then be its only row, while the server count still rises to 3.
     */
    @Test
    public void commentSentAfterAFailedFirstLoadShows() {
        home = startAppSignedIn("u_asha");
        setOnline(false);
        openPost12Dialog();
        setOnline(true);
        send("Sharp picture");
        assertTrue(waitFor(() -> storedComments() == 3));
        assertTrue(waitFor(() -> comments.getAdapter().getItemCount() == 1));
        assertEquals(Arrays.asList("Asha Menon", "Sharp picture"), texts(row(comments, 0).itemView).subList(0, 2));
    }

    @Test
    public void blankCommentIsNotSent() throws InterruptedException {
        signInAsAsha();
        send("   ");
        // The half-second sleep and one looper idle give a wrongly sent request time to reach the
        // backend before both counts are checked.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(2, storedComments());
        assertEquals(2, comments.getAdapter().getItemCount());
    }

    @Test
    public void guestCommentBarAsksForSignIn() {
        // A guest's tap on the comment bar must start LoginActivity.
        home = startApp();
        openPost12Comments();
        dialog.findViewById(R.id.rlComment).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
