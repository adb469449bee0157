/*
 * Configures a Toolbar and receives a target view's left and top on layout.
 */
package app.ui.toolbar;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

public interface ToolbarCallback {

    void setup(Toolbar toolbar);

    void onLayout(View target, int left, int top);
}
