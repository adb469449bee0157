/*
 * Shows the store and shipping mode chosen for a page code as an icon plus a message, with the
 * store name in bold. updateForPageCode reads RetailStoreSettings, and only when the page code's
 * item is enabled does it make the view visible, post the store id to a lazily created LiveData,
 * record currentMode and send a bubble hint to the listener. Call setListener before
 * updateForPageCode so the hint reaches the listener. A click reads currentMode, so
 * updateForPageCode must first have set it, or the lateinit access throws.
 */
package com.torlanix.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import app.text.base.format.normalizeText
import app.welcome.R
import app.welcome.RetailStoreSelectionListener
import app.shop.base.util.navigator.AnalyticsTracker
import app.image.dialog.BundleUtils.applyIconFont
import app.core.livedata.StoreLocationIdLiveData
import app.welcome.core.repo.store.RetailStoreSettings
import app.shop.bubble.RetailStoreBubbleHelper
import shipping.ShippingMode
import com.torlanix.base.views.custom.IconTextView
import com.torlanix.px.selectstore.SelectRetailStoreFragment.Type

@SuppressLint("ViewConstructor")
class CustomPageRetailStoreSelector(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, 0) {

    /**
     * Stays null until setListener is called, and bubble hints sent before then are dropped.
     */
    private var listener: RetailStoreSelectionListener? = null

    private val iconView: TextView
    private val textView: TextView
    /**
     * Assigned only when updateForPageCode finds the page code enabled.
     */
    private lateinit var currentMode: ShippingMode
    /**
     * The LiveData is created on first access through either property below.
     */
    private val storeLocationIdState = lazy { StoreLocationIdLiveData<Int>(context) }
    private val _retailStoreLocationId: StoreLocationIdLiveData<Int>
        get() = storeLocationIdState.value

    val retailStoreLocationId: LiveData<Int>
        get() = _retailStoreLocationId

    init {
        val view = ViewGroup.inflate(context, R.layout.custom_page_retail_store_selector, this)
        iconView = view.findViewById<IconTextView>(R.id.custom_page_retail_store_selector_icon)
        textView = view.findViewById(R.id.custom_page_retail_store_selector_text)
    }

    /**
     * The message is set before the hint is shown, so the listener shows the new text.
     */
    private fun setBubbleHintMessage(message: String) {
        listener?.let {
            it.setBubbleHintMessage(message)
            it.showBubbleHint()
        }
    }

    @SuppressLint("StringFormatInvalid")
    fun updateForPageCode(pageCode: String) {
        val retailStoreSettings by lazy { RetailStoreSettings.settingsFor(context) }
        // This is false when no item has this code or the matching item is disabled. When codes
        // repeat, the first match decides. On false, visibility is left unchanged.
        val hasPageCode = retailStoreSettings
            .retailStoreSelectionItems()
            .firstOrNull { it.code == pageCode }
            ?.enabled ?: false
        if (hasPageCode) {
            visibility = VISIBLE

            val storeId = RetailStoreSettings.settingsFor(context).storeId()
            _retailStoreLocationId.also { liveData ->
                val isNeedUpdate = storeId != liveData.value
                if (isNeedUpdate) {
                    liveData.postValue(storeId)
                }
            }
            currentMode = ShippingMode.from(RetailStoreSettings.settingsFor(context).shippingType())
            val storeName =
                context.getString(R.string.custom_page_retail_store_name, RetailStoreSettings.settingsFor(context).storeName())
                    .normalizeText()

            // Any mode other than Pickup or Delivery hides the view, after the store id has
            // already been posted.
            when (currentMode) {
                ShippingMode.Pickup -> {
                    iconView.text = context.getString(R.string.icon_store_frame)
                    applyIconFont(iconView)
                    textView.text = highlightStoreName(
                        context.getString(R.string.custom_page_retail_store_selection_pickup, storeName),
                        storeName,
                    )
                    setBubbleHintMessage(context.getString(R.string.custom_page_retail_store_pickup_bubble_hint))
                }

                ShippingMode.Delivery -> {
                    iconView.text = context.getString(R.string.icon_delivery_scooter_frame)
                    applyIconFont(iconView)
                    textView.text = highlightStoreName(
                        context.getString(
                            R.string.custom_page_retail_store_selection_delivery_address,
                            storeName,
                            RetailStoreSettings.settingsFor(context).address(),
                        ),
                        storeName,
                    )
                    setBubbleHintMessage(context.getString(R.string.custom_page_retail_store_delivery_bubble_hint, storeName))
                }

                else -> visibility = GONE
            }
        }
    }

    /**
     * Bolds the first occurrence of highlight. For example, the message "Pick up at Main" with the
     * highlight "Main" gives start 11 and end 15. Callers pass the same normalized storeName that
     * was formatted into the message.
     */
    fun highlightStoreName(message: String, highlight: String): SpannableString {
        val start = message.indexOf(highlight)
        val end = start + highlight.length
        return SpannableString(message).apply {
            setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    fun setListener(listener: RetailStoreSelectionListener) {
        this.listener = listener
        // The click clears the pending-selection flag before the listener is asked to open the
        // selection.
        setOnClickListener {
            RetailStoreSettings.settingsFor(context).setPendingSelection(false)
            this.listener?.onSelectionRequested()

            // This index selects from the list passed below: 1 is Type.Pickup.type, and 0
            // (Type.Delivery.type) is used for Delivery and every other mode.
            val typeIndex = when (currentMode) {
                ShippingMode.Pickup -> 1
                else -> 0
            }
            AnalyticsTracker.trackEvent(
                listOf(
                    Type.Delivery.type,
                    Type.Pickup.type,
                ),
                typeIndex,
                RetailStoreBubbleHelper.Action.Back.value,
            )
                .send(context)
        }
    }
}
