/*
 * A module that is set up with a Context and attached to Fragments.
 */
package app.module.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface FragmentModule {

    public void setup(Context context);

    void attach(Fragment fragment);
}
