/*
 * Hosts one fragment named by the launching intent. On first creation it builds the class named in
 * EXTRA_FRAGMENT through the fragment manager's factory, gives it the EXTRA_ARGUMENTS bundle and
 * puts it in the content frame. The toolbar becomes the action bar only when initToolbar is
 * called.
 */
package com.torlanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/** Hosts any routed fragment in {@code R.id.content_frame}, under a toolbar. */
public class ContentFragmentHolderActivity extends AppCompatActivity {

    /** The class name of the fragment to show, and its arguments. */
    public static final String EXTRA_FRAGMENT = "com.torlanix.extra.fragment";
    public static final String EXTRA_ARGUMENTS = "com.torlanix.extra.fragment.arguments";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame_activity);
        String fragmentName = getIntent().getStringExtra(EXTRA_FRAGMENT);
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would show two copies.
        if (savedInstanceState == null && fragmentName != null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), fragmentName);
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGUMENTS));
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    public Toolbar initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        return toolbar;
    }
}
