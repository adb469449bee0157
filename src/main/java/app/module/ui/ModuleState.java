/*
 * Describes a module's state: whether it is enabled, dismissed or loading, how to refresh it, and
 * its title, subtitle, tag, page class and dialog class.
 */
package app.module.ui;

import android.content.Context;

public interface ModuleState {

    boolean isEnabled();

    boolean isDismissed();

    void refresh();

    /**
     * Whether loading data.
     */
    boolean isLoading();

    /**
     * Show module.
     */
    void show(final Context context);

    /**
     * Dismiss module.
     */
    void dismiss();

    /**
     * Hide module.
     */
    void hide();

    String getTitle();

    String getSubtitle();

    String getTag();

    Class<?> getPageClass();

    Class<?> getDialogClass();

    @Deprecated
    boolean isVisibleLegacy();
}
