package com.dorsalin.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalin.news.activities.HomeActivity;
import com.dorsalin.news.activities.MainActivity;
import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.Prefs;
import com.dorsalin.news.webservices.pojos.UserLoginResult;
import com.google.gson.Gson;

import backend.NewsBackend;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the stand-in backend once (fresh seed data for every test), points the app at it and
 * starts the app the way a user does: MainActivity, then the HomeActivity it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so one backend serves every test in the JVM. It is started only once and its rows
     * are reset before each test.
     */
    protected static NewsBackend backend;

    @Before
    public void setUpBackend() throws Exception {
        // Port 0 lets the system choose a free port. The API root property is set only on the
        // first start, so later tests depend on this same instance keeping its address.
        if (backend == null) {
            backend = NewsBackend.start(0);
            System.setProperty("news.api.root", backend.apiRoot());
        }
        // Restores the seed rows so that counts such as post14's one like start the same in every
        // test.
        backend.reset();
        // These static fields outlive a test, so clearing them keeps one test's sign-in state out
        // of the next.
        ApplicationGlobal.mUserId = "";
        ApplicationGlobal.showInApp = true;
        Application app = RuntimeEnvironment.getApplication();
        // keeps the ad SDKs from binding to a missing Play Services service from a background thread
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** Launches MainActivity and the HomeActivity it starts, with the launcher's extras. */
    protected HomeActivity startApp(Intent launch) {
        // setup() runs create, start and resume. MainActivity must start HomeActivity and finish
        // itself, which the assert checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    protected HomeActivity startApp() {
        return startApp(new Intent(Intent.ACTION_MAIN));
    }

    /** Starts the app with the stand-in's user saved as the signed-in one, as after a sign-in. */
    protected HomeActivity startAppSignedIn(String userId) {
        // Must be saved before startApp, because HomeActivity is created only after this.
        Prefs.with(RuntimeEnvironment.getApplication()).save("user_data",
                new Gson().fromJson(backend.row("users", userId), UserLoginResult.class));
        return startApp();
    }

    /** Idles the main looper (Retrofit calls back on it) until the condition holds or 10 s pass. */
    protected static boolean waitFor(BooleanSupplier condition) {
        return waitFor(10000, condition);
    }

    /**
     * waitFor(() -> true) idles the looper once and returns. waitFor(500, () -> false) keeps
     * idling for the whole 500 ms and returns false.
     */
    protected static boolean waitFor(long millis, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            // Idles before checking, so even a condition that already holds gets one pass of
            // pending work.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                // Gives Retrofit's background threads time to answer before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Lays a list out on a phone-sized area so its rows exist. */
    protected static void layout(View view) {
        // 1080x1920 px matches w360dp-h640dp at xxhdpi. Without measure and layout, a RecyclerView
        // creates no view holders.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Every text shown under a view, depth first. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only the TextView's own visibility is checked. Children of a hidden group are still
        // walked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * scrollToPosition takes effect only at the next layout, so a second pass is needed to create
     * the holder. Returns null when no holder exists at that position.
     */
    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Takes the phone off the network (GeneralFunctions.isOnline then says no) or puts it back. */
    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what reads as offline.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Pulls a list down as a user's swipe does: the spinner shows and the refresh starts. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Private field read by reflection, because the listener has no public getter.
        // setRefreshing(true) does not call the listener, so both steps are needed to act like a
        // swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
