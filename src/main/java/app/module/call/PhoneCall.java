/*
 * Places a call from a nullable Context, with an isSupported check.
 */
package app.module.call;

import android.content.Context;

import androidx.annotation.Nullable;

public interface PhoneCall {

    boolean isSupported();

    void call(@Nullable Context context);
}
