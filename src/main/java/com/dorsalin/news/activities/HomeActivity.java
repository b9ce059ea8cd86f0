/*
 * Hosts the main content area and swaps screens into it from the toolbar menu. onCreate themes the
 * toolbar from SettingsFile and seeds rlContainer with PostFragment. onOptionsItemSelected builds
 * a new fragment for each known menu item and pushes it through the same GeneralFunctions
 * transaction helper, with different flags from the first screen. Notifications first require a
 * signed-in user. loadWithAction lets lists hosted here start another activity through this one.
 */
package com.dorsalin.news.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dorsalin.news.R;
import com.dorsalin.news.fragments.CategoriesFragment;
import com.dorsalin.news.fragments.ContactsFragment;
import com.dorsalin.news.fragments.FavoritesFragment;
import com.dorsalin.news.fragments.NotificationsFragment;
import com.dorsalin.news.fragments.PostFragment;
import com.dorsalin.news.fragments.SearchFragment;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.SettingsFile;

/**
 * Main screen. R.id.rlContainer shows PostFragment first; the toolbar menu replaces it with the
 * other screens, each on the back stack.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
        setSupportActionBar(toolbar);
        // Runs only on a fresh start. After recreation the FragmentManager restores the
        // container's fragments itself, and adding PostFragment again would put a second copy over
        // them.
        if (savedInstanceState == null) {
            // PostFragment reads a push "id" extra from this activity's intent itself.
            GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), PostFragment.newInstance(""),
                    "", R.id.rlContainer, false, false, 0).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // The search item stays in the menu but is hidden when SHOW_SEARCH_TAB is false, so its
        // case below can't be reached from the menu then.
        menu.findItem(R.id.action_search).setVisible(SettingsFile.SHOW_SEARCH_TAB);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.action_search:
                fragment = new SearchFragment();
                break;
            case R.id.action_categories:
                fragment = new CategoriesFragment();
                break;
            case R.id.action_favorites:
                fragment = new FavoritesFragment();
                break;
            case R.id.action_notifications:
                // A guest gets no screen here, and returning true still marks the tap as handled.
                if (!GeneralFunctions.checkIfLogin(this)) {
                    return true;
                }
                fragment = new NotificationsFragment();
                break;
            case R.id.action_invite:
                fragment = new ContactsFragment();
                break;
            // Any other id goes to the default handling, and nothing is pushed for it.
            default:
                return super.onOptionsItemSelected(item);
        }
        // A new fragment instance is built on each tap; none is taken back from the back stack.
        GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), fragment, "", R.id.rlContainer, true, true, 4).commit();
        return true;
    }

    /**
     * Opens the screen the intent names (the post detail, from any list hosted here).
     */
    public void loadWithAction(Intent intent, Bundle options) {
        // The options bundle goes straight to startActivity, which accepts null options.
        startActivity(intent, options);
    }
}
