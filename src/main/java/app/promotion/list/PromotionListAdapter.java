/*
 * Shows discount promotions in a RecyclerView. Each row's holder looks up its title and period
 * views once. Each bind fills them from the promotion at that position and sets a tap that opens
 * the promotion's detail screen through AnalyticsTracker.
 */
package app.promotion.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlanix.data.model.promotion.discount.PromotionDiscount;

import java.util.ArrayList;
import java.util.List;

import app.shop.base.util.navigator.AnalyticsTracker;
import app.welcome.LayoutIds;
import app.welcome.R_id;

/**
 * Rows of the discount promotion list: each promotion's title and period; a tap opens its page.
 */
public class PromotionListAdapter extends RecyclerView.Adapter<PromotionListAdapter.PromotionViewHolder> {
    /** What the list's owner hands the adapter. */
    public interface Listener {
    }

    /**
     * The owner fills or replaces this list. Nothing here calls a notify method, so the owner has
     * to do so after each change.
     */
    public List<PromotionDiscount.Promotion> list = new ArrayList<>();
    public Listener listener;

    @Override
    public PromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params apply.
        return new PromotionViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.promotion_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PromotionViewHolder holder, int position) {
        PromotionDiscount.Promotion promotion = list.get(position);
        holder.title.setText(promotion.Title);
        holder.period.setText(promotion.PeriodText);
        // This is set again on every bind because holders are reused, and the lambda captures this
        // position's promotion. false marks that the detail was not opened from the basket.
        holder.itemView.setOnClickListener(v -> AnalyticsTracker.toPromotionDetail(promotion.Id, false).call(v.getContext()));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class PromotionViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView period;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R_id.promotion_list_item_title);
            period = itemView.findViewById(R_id.promotion_list_item_period);
        }
    }
}
