/*
 * Adds transparent space around each list item. Left, right and bottom margins come from dimension
 * resources, and a top margin is added only above the first item.
 */
package app.promotion.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.welcome.AppContainer;
import app.welcome.AppDimens;

/**
 * List item 透明間隔 decorator
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public int topMargin;

    public ItemSpacingDecoration(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // All three dimensions are looked up again on every call, once per child layout.
        int bottomOffset = AppContainer.getResources().getDimensionPixelSize(AppDimens.middle_space);
        int leftOffset = AppContainer.getResources().getDimensionPixelSize(AppDimens.middle_margin_left);
        int rightOffset = AppContainer.getResources().getDimensionPixelSize(AppDimens.middle_margin_right);
        // For example, with topMargin 24, item 0 gets a top offset of 24 and item 1 gets 0. A view
        // with NO_POSITION (-1) also gets no top margin.
        int topOffset = (parent.getChildAdapterPosition(view) == 0) ? this.topMargin : 0;
        outRect.set(leftOffset, topOffset, rightOffset, bottomOffset);
    }
}
