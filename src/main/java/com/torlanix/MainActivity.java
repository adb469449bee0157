package com.torlanix;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torlanix.cms.CmsContext;
import com.torlanix.nineyirouter.RouteMeta;
import com.torlanix.search.SearchPageActivity;

import app.nav.args.MainActivityArgs;
import app.welcome.IntentTargetHelper;

/** The main screen: hosts the home page the CMS provides in {@code R.id.content_frame}. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Only on a first start: after a recreate the home fragment is restored, and the route and
        // link were already opened.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, CmsContext.getInstance().provideFragment(new HomePageFragment()))
                    .commit();
            // Opened first on the way to another route (startWith): go on to it.
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("instantDestination")) {
                RouteMeta destination = MainActivityArgs.fromBundle(extras).getInstantDestination();
                // The key may be present with no route, and then nothing more is opened.
                if (destination != null) {
                    destination.start(this, null);
                }
            }
            // The link or push message the app was opened with.
            new IntentTargetHelper(this).handleIntent(getIntent());
        }
    }

    /** The action bar's search item opens the search page, as the search key does. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_search, Menu.NONE, R.string.search_page_title)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Returning true lets the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item goes to the default handling.
        return item.getItemId() == R.id.action_search ? onSearchRequested() : super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSearchRequested() {
        // Always handled here, so the platform's own search dialog never opens.
        startActivity(new Intent(this, SearchPageActivity.class));
        return true;
    }
}
