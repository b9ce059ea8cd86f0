/*
 * Runs the invite-contacts flow from HomeActivity's menu. The Contacts provider, registered under
 * the contacts authority, feeds the list. The test grants READ_CONTACTS by replaying the
 * permission callback, then checks the sorting, the A-Z side bar's jump and the SMS row the
 * backend records. A second tap, made after the adapter is told its data changed, must not send
 * another SMS.
 */
package com.dorsalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dorsalin.news.activities.HomeActivity;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The phone's contacts from HomeActivity's menu, the A-Z side bar and an SMS invite. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // 1080x1920 px, so the side bar's 26 letters of 49 px fit
public class InviteContactsTest extends AppTestBase {

    /** The phone's contacts: Zoe, one without a number, 40 members and Amy, unsorted. */
    public static class Contacts extends ContentProvider {
        /**
         * Every query gets the same 43 rows whatever the selection or order. The cursor is built
         * on the caller's projection, so the projection must have exactly two columns or
         * MatrixCursor.addRow throws.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Zoe Park", "+445550177"});
            cursor.addRow(new Object[]{"No Number", null});
            // i from 10 to 49 gives 40 members numbered 5550210 to 5550249, so the list runs past
            // one screen.
            for (int i = 10; i < 50; i++) cursor.addRow(new Object[]{"Member " + i, "55502" + i});
            cursor.addRow(new Object[]{"Amy Li", "5550111"});
            return cursor;
        }

        /**
         * The provider is only read; its write methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactsListedSideBarScrollsAndInviteSendsSms() {
        // Registered before the app starts so the contacts query reaches Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        HomeActivity home = startApp();
        shadowOf(home).clickMenuItem(R.id.action_invite);
        shadowOf(Looper.getMainLooper()).idle();
        // READ_CONTACTS is asked for and the user allows it
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Grants the permission on the shadow application, then calls the callback with the
        // request code the activity used, as the system does after the user allows it.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) home.findViewById(R.id.rvList);
        // The provider gives 43 rows and 42 are listed, so the contact without a number is
        // dropped. Amy Li sorts first.
        assertEquals(42, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Amy Li", "5550111", "Invite"), texts(list.findViewHolderForAdapterPosition(0).itemView));
        // The last row, at position 41, is off screen before the side bar is used, so it has no
        // holder yet.
        assertNull(list.findViewHolderForAdapterPosition(41));
        long t = SystemClock.uptimeMillis();
        // Each letter is 49 px tall, so y = 49*25+10 = 1235 falls inside the 26th letter. The down
        // event alone must scroll the list to position 41.
        home.findViewById(R.id.sideBar).dispatchTouchEvent(
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 49 * 25 + 10, 0)); // "Z"
        shadowOf(Looper.getMainLooper()).idle();
        View zoe = list.findViewHolderForAdapterPosition(41).itemView;
        assertEquals("Zoe Park", texts(zoe).get(0));

        zoe.findViewById(R.id.tvInvite).performClick();
        // The success text is searched for anywhere under the window's decor view.
        assertTrue(waitFor(() -> texts(home.getWindow().getDecorView()).contains("Sent successfully")));
        JsonObject sms = backend.rows("sms").get(0);
        assertEquals("+445550177", sms.get("phone").getAsString());
        // The stored row keeps the full number and, separately, its +44 country code.
        assertEquals("+44", sms.get("countryCode").getAsString());
        assertEquals("Join me on News https://invite-link.example", sms.get("text").getAsString());

        list.getAdapter().notifyDataSetChanged(); // a tap while the list is updated, before its next layout
        zoe.findViewById(R.id.tvInvite).performClick();
        // A condition that never holds makes this wait the full 500 ms, time for a second request
        // to arrive. The count staying at 1 shows that the tap sent nothing.
        waitFor(500, () -> false);
        assertEquals(1, backend.rows("sms").size());
    }
}
