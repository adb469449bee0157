package app.shop.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.module.call.PhoneCall;

/**
 * Starts {@link #targetClass} (or the activity named {@link #className}) with {@link #extras};
 * {@link #clearTop} brings an existing instance to the top and closes those above it.
 */
public class IntentRoute implements PhoneCall {

    public Class<?> targetClass;
    public String className;
    public Bundle extras;
    public boolean clearTop;

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void call(@Nullable Context context) {
        Intent intent = new Intent();
        // targetClass wins when both are set.
        if (targetClass != null) {
            intent.setClass(context, targetClass);
        } else {
            // The name must be a fully qualified activity class; the package comes from the
            // context.
            intent.setClassName(context, className);
        }
        if (extras != null) {
            // The bundle's entries are added to the intent's extras, next to any already there.
            intent.putExtras(extras);
        }
        if (clearTop) {
            // An existing instance of the target comes to the top, and the activities above it
            // close.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        start(context, intent);
    }

    /** Starts the intent, in a new task when the context is not an activity. */
    static void start(Context context, Intent intent) {
        // Starting an activity from a context that isn't an activity requires
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
