/*
 * Routes a click to one of two actions on a FloatingToolbox, chosen by the mode fixed at
 * construction. Mode 1 asks the presenter for its secondary action. Mode 0 navigates to the
 * presenter's current item, if there is one, and then reports the click to the presenter.
 */
package unnamed;

import android.view.View;

import app.shared.toolbox.item.ToolboxItem;
import com.torlanix.floatingtoolbox.view.FloatingToolbox;

public final class FloatingToolboxClickListener implements View.OnClickListener {
    // 0: open the current toolbox item, 1: secondary presenter action
    public final int mode;

    /**
     * Declared as Object, but onClick casts it to FloatingToolbox in every branch.
     */
    public final Object toolbox;

    public FloatingToolboxClickListener(int mode, Object toolbox) {
        this.mode = mode;
        this.toolbox = toolbox;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode != 0) {
            if (this.mode == 1) {
                ((FloatingToolbox) this.toolbox).getPresenter().onSecondaryAction();
            } else {
                throw null;
            }
        } else {
            ToolboxItem item = ((FloatingToolbox) this.toolbox).getPresenter().getCurrentItem();
            // With no current item, navigation is skipped, but the presenter is still told of the
            // click.
            if (item != null) {
                // Navigation receives the item type's value, a target resolved from the type and
                // param, and the item's own target.
                FloatingToolbox.navigate((FloatingToolbox) this.toolbox, item.type.getValue(), ((FloatingToolbox) this.toolbox).resolveTarget(item.type, item.param), item.target);
            }
            ((FloatingToolbox) this.toolbox).getPresenter().onItemClicked();
        }
    }
}
