/*
 * Applies one PromotionDiscount response to the fragment held by its callback. First the progress
 * indicator is hidden and the return code string is mapped to a ReturnCode. One code shows the
 * server message in a dialog whose button goes back. The other code binds the data: it appends a
 * page when loading more, or replaces the list and switches the content and empty views by the
 * promotion count.
 */
package app.promotion.list;

import android.view.View;

import com.torlanix.data.model.promotion.discount.PromotionDiscount;
import com.torlanix.module.promotion.ui.list.PromotionDiscountDataFragment;

import app.rx.ErrorLoggingSubscriber;
import com.torlanix.data.model.apiresponse.ReturnCode;
import app.util.StringUtils;
import app.image.dialog.BundleUtils;

/*
 * Subscriber of PromotionDiscount
 */
public class PromotionDiscountSubscriber extends ErrorLoggingSubscriber<PromotionDiscount> {

    /**
     * Must be a PromotionDiscountDataFragment.DiscountLoadCallback, because onNext casts it to
     * that type; a null callback makes onNext do nothing.
     */
    public final DiscountCallback callback;

    public PromotionDiscountSubscriber(PromotionDiscountDataFragment fragment, DiscountCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onNext(PromotionDiscount result) {
        if (this.callback != null) {
            // isLoadMore comes from the callback and decides whether results are appended or
            // replace the list.
            boolean isLoadMore = ((PromotionDiscountDataFragment.DiscountLoadCallback) this.callback).isLoadMore;
            ((PromotionDiscountDataFragment.DiscountLoadCallback) this.callback).fragment.hideProgress();

            PromotionDiscountDataFragment fragment = ((PromotionDiscountDataFragment.DiscountLoadCallback) this.callback).fragment;
            // When toEnum gives null, nothing further happens; the progress indicator has already
            // been hidden by then.
            ReturnCode returnCode = StringUtils.toEnum(result.getReturnCode(), ReturnCode.values());
            if (returnCode != null) {
                // ordinal 1 shows the data, ordinal 2 shows the message and goes back
                switch (returnCode.ordinal()) {
                    case 2:
                        BundleUtils.showDialog(fragment.context, result.getMessage(), new BackPressDialogClickListener(fragment));
                        break;
                    case 1:
                        // A load-more response appends only when its page has at least one
                        // promotion. A missing or empty page leaves the list and the adapter
                        // untouched.
                        if (isLoadMore) {
                            if (result.getData() != null) {
                                if (result.getData().getPromotionList().size() != 0) {
                                    fragment.bindDiscount(result);
                                    fragment.adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A first load clears the old items so that bindDiscount starts from
                            // an empty list. When data is null the list stays empty and both views
                            // keep their current visibility.
                            if (fragment.items != null) {
                                fragment.items.clear();
                            }
                            if (result.getData() != null) {
                                // A promotion count of zero shows the empty view in place of the
                                // content.
                                if (result.getData().getPromotionCount() == 0) {
                                    fragment.contentView.setVisibility(View.GONE);
                                    fragment.emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    fragment.contentView.setVisibility(View.VISIBLE);
                                    fragment.emptyView.setVisibility(View.GONE);
                                    fragment.bindDiscount(result);
                                }
                            }
                            // Each first load points the adapter at the fragment's list and gives
                            // it a fresh listener. The loading view is hidden only on this branch.
                            fragment.adapter.list = fragment.items;
                            fragment.adapter.listener = new DiscountDataListener(fragment);
                            fragment.adapter.notifyDataSetChanged();
                            fragment.loadingView.setVisibility(View.GONE);
                        }
                }
            }
        }
    }
}
