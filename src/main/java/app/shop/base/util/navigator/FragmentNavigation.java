/*
 * Shows a fragment inside the calling activity's container when it has one, and otherwise hands
 * the fragment's class name and arguments to FragmentRoute.
 */
package app.shop.base.util.navigator;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.module.call.PhoneCall;
import app.shop.launcher.FragmentRoute;

/**
 * Puts {@link #fragment} into {@link #containerId} of the calling activity; an activity without
 * that container opens it in the content-holder activity instead.
 */
public class FragmentNavigation implements PhoneCall {

    public enum AddType {
        Replace,
        AddStack
    }

    public Fragment fragment;
    public int containerId;
    public AddType addType = AddType.Replace;

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void call(@Nullable Context context) {
        // The in-place path needs a FragmentActivity whose current layout holds containerId; a
        // plain Context, null, or a layout without that view falls through to FragmentRoute.
        if (context instanceof FragmentActivity
                && ((FragmentActivity) context).findViewById(containerId) != null) {
            FragmentTransaction transaction =
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.replace(containerId, fragment);
            // Both add types replace the container's content; AddStack only records the
            // transaction so Back brings the previous fragment back.
            if (addType == AddType.AddStack) {
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
            return;
        }
        // Only the class name and arguments travel, so the holder activity builds a new instance;
        // other state on this instance is not carried over.
        new FragmentRoute(fragment.getClass().getName(), fragment.getArguments()).call(context);
    }
}
