/*
 * Holds the child views of one basket row, found once by id in the row layout, together with the
 * basket listener that row actions report to. The price text colour is set once, when the holder
 * is built.
 */
package app.promotion.basket.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlanix.data.model.promotion.basket.item.BasicBasketSalePageList;
import com.torlanix.module.promotion.ui.basket.view.BasketLayout;

import app.welcome.modules.promotion.PromotionIds;
import app.core.base.util.theme.CmsColor;
import app.welcome.AppColors;

public class BasketItemViewHolder extends BaseViewHolder<BasicBasketSalePageList> {
    /**
     * BasketRemoveItemClickListener casts this to PromoteDetailFragment.DetailBasketListener, so
     * removal works only when the listener is of that type.
     */
    public BasketLayout.BasketListener callback;

    public ImageView picView;
    public ImageView deleteButton;
    public TextView numberView;
    public TextView priceView;
    public TextView skuView;

    public BasketItemViewHolder(View itemView, BasketLayout.BasketListener listener) {
        super(itemView);
        this.callback = listener;

        this.picView = itemView.findViewById(PromotionIds.basket_list_item_pic);
        this.deleteButton = itemView.findViewById(PromotionIds.basket_list_item_delete);
        this.priceView = itemView.findViewById(PromotionIds.basket_list_item_price);
        this.numberView = itemView.findViewById(PromotionIds.basket_list_item_number);
        this.skuView = itemView.findViewById(PromotionIds.list_item_sku);

        // The regular red colour resource is passed through CmsColor's resolveColor, and the
        // result becomes the price text colour.
        this.priceView.setTextColor(CmsColor.getInstance().resolveColor(itemView.getResources().getColor(AppColors.cms_color_regularRed)));
    }
}
