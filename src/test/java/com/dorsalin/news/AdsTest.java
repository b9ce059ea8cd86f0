package com.dorsalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.dorsalin.news.activities.HomeActivity;
import com.dorsalin.news.utils.SettingsFile;
import com.google.android.gms.ads.AdView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

/**
 * The Audience Network banner fails here (no ad service), so the AdMob banner of the saved
 * app config takes its place; without an AdMob unit the ad area hides.
 */
public class AdsTest extends AppTestBase {

    @After
    public void restoreIdentifier() {
        // The static identifier outlives each test, so the value the other tests expect is put
        // back here.
        SettingsFile.APP_IDENTIFIER = "TestConfig";
    }

    @Test
    public void failedFacebookBannerIsReplacedByConfiguredAdMobBanner() {
        ViewGroup ads = favouritesAdArea(startApp());
        assertTrue(waitLong(() -> admob(ads) != null));
        assertEquals(View.VISIBLE, ads.getVisibility());
        // The banner must carry exactly the admobBanner unit id of config cfg_test, which shows
        // the fallback read the saved config.
        assertEquals(backend.row("configs", "cfg_test").get("admobBanner").getAsString(), admob(ads).getAdUnitId());
    }

    @Test
    public void withoutAdMobUnitTheAdAreaHides() {
        // the stand-in has no config for this identifier, so no app config (and no unit id) is saved
        SettingsFile.APP_IDENTIFIER = "NoSuchConfig";
        ViewGroup ads = favouritesAdArea(startApp());
        // The long wait is needed because hiding only follows the Facebook banner's late error.
        assertTrue(waitLong(() -> ads.getVisibility() == View.GONE));
        assertNull(admob(ads));
    }

    /** Opens Favourites from the home menu and returns its ad area. */
    private ViewGroup favouritesAdArea(HomeActivity home) {
        shadowOf(home).clickMenuItem(R.id.action_favorites);
        waitFor(() -> true); // idles the looper once: the fragment transaction runs
        return (ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.rlContainer)
                .getView().findViewById(R.id.rlAddLayout);
    }

    private static AdView admob(ViewGroup area) {
        // Returns the first AdView child, or null; any other children are skipped.
        for (int i = 0; i < area.getChildCount(); i++)
            if (area.getChildAt(i) instanceof AdView) return (AdView) area.getChildAt(i);
        return null;
    }

    /** The Facebook banner reports its error only after a while: waits up to 30 s. */
    private static boolean waitLong(BooleanSupplier condition) {
        // Stops at the first round that sees the condition true.
        for (int i = 0; i < 3; i++) if (waitFor(condition)) return true;
        return false;
    }
}
