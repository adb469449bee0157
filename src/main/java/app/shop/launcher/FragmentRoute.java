/*
 * Describes a fragment by class name and argument Bundle, and on call starts the content-holder
 * activity with both as extras. The static factories build one with null arguments, and
 * IntentRoute.start does the launching.
 */
package app.shop.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torlanix.ContentFragmentHolderActivity;

import app.module.call.PhoneCall;

/**
 * Opens a fragment, by its class name, with {@link #arguments} in
 * {@link ContentFragmentHolderActivity}'s content_frame.
 */
public class FragmentRoute implements PhoneCall {

    public final String fragmentName;
    public Bundle arguments;

    public FragmentRoute(String fragmentName, Bundle arguments) {
        this.fragmentName = fragmentName;
        this.arguments = arguments;
    }

    /**
     * Both factories leave arguments null; set the field before calling when the fragment needs
     * any.
     */
    public static FragmentRoute of(Class<? extends Fragment> fragmentClass) {
        return of(fragmentClass.getName());
    }

    public static FragmentRoute of(String fragmentName) {
        return new FragmentRoute(fragmentName, null);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void call(@Nullable Context context) {
        Intent intent = new Intent(context, ContentFragmentHolderActivity.class);
        intent.putExtra(ContentFragmentHolderActivity.EXTRA_FRAGMENT, fragmentName);
        intent.putExtra(ContentFragmentHolderActivity.EXTRA_ARGUMENTS, arguments);
        // start adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, so an application
        // context can launch it too.
        IntentRoute.start(context, intent);
    }
}
