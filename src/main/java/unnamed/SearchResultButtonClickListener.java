package unnamed;

import android.view.View;

import com.torlanix.search.result.SearchResultFragment;

import search.filter.SearchFilterBottomSheet;

/**
 * One listener class serves the two buttons of the search results' bar, chosen by mode: 0 the
 * filter button, 1 the order button, which opens or closes the order dropdown.
 */
public final class SearchResultButtonClickListener implements View.OnClickListener {
    public final int mode;

    public final Object target;

    public SearchResultButtonClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Modes other than 0 and 1 do nothing, and the target is cast only inside a branch.
        if (this.mode == 0) {
            SearchResultFragment fragment = (SearchResultFragment) this.target;
            // Shown through the fragment's child manager, which makes it the parent that the
            // sheet's requireParentFragment reads.
            new SearchFilterBottomSheet().show(fragment.getChildFragmentManager(), "SearchFilter");
        } else if (this.mode == 1) {
            ((SearchResultFragment) this.target).getOrderLayout().toggle();
        }
    }
}
