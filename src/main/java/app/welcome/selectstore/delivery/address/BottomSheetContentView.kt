/*
 * Fills the delivery result sheet from an inflated layout and redraws it on every storesLiveData
 * value. The title is the not-found text when the result has no address, the available text when
 * any store is in radius, and otherwise the out-of-range text. The store list is then rebuilt with
 * one TextView per store, in the order received.
 */
package app.welcome.selectstore.delivery.address

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.welcome.R
import app.welcome.selectstore.delivery.sheet.DeliveryViewModel

/**
 * The result sheet's content: a title saying whether any store delivers to the searched address,
 * then the stores near it, nearest first, with their distance. A positive [targetHeight] sets its
 * height.
 */
@SuppressLint("ViewConstructor")
class BottomSheetContentView(
    targetHeight: Int,
    owner: LifecycleOwner,
    deliveryViewModel: DeliveryViewModel,
    context: Context,
) : LinearLayout(context) {
    val titleView: TextView
    val storesView: LinearLayout

    init {
        orientation = VERTICAL
        // With this view as the root, the layout's children are attached here, so the lookups
        // below find them.
        inflate(context, R.layout.retail_store_delivery_bottom_sheet, this)
        titleView = findViewById(R.id.retail_store_delivery_sheet_title)
        storesView = findViewById(R.id.retail_store_delivery_sheet_stores)
        // A zero or negative height leaves the layout params to the parent.
        if (targetHeight > 0) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, targetHeight)
        }
        deliveryViewModel.storesLiveData.observe(owner) { result ->
            val stores = result.stores.orEmpty()
            titleView.text = when {
                // A missing address wins: a result with no address but two in-radius stores still
                // reads as not found.
                result.address == null -> context.getString(R.string.retail_store_delivery_sheet_not_found)
                stores.any { it.inRadius } -> context.getString(R.string.retail_store_delivery_sheet_available, result.address)
                else -> context.getString(R.string.retail_store_delivery_sheet_out_of_range, result.address)
            }
            // Old rows are removed first so that repeated results do not pile up.
            storesView.removeAllViews()
            stores.forEach { store ->
                storesView.addView(TextView(context).apply {
                    // Each row is formatted with the store's name and distance; in-radius stores
                    // use a different text.
                    text = context.getString(
                        if (store.inRadius) R.string.retail_store_delivery_sheet_store else R.string.retail_store_delivery_sheet_store_out,
                        store.name, store.distanceKm,
                    )
                })
            }
        }
    }
}
