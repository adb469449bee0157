/*
 * Mirrors each emitted search order onto the UI: the order dropdown's checked option and the order
 * button's label.
 */
package app.search.model

import androidx.lifecycle.Observer
import com.torlanix.salepagelist.SearchOrderType as SearchOrder
import com.torlanix.search.result.SearchResultFragment
import com.torlanix.search.result.order.SearchOrderLayout

class OrderTypeObserver(
    private val fragment: SearchResultFragment,
    private val orderLayout: SearchOrderLayout
) : Observer<SearchOrder> {

    override fun onChanged(order: SearchOrder) {
        // orderType selects the option; orderTypeString is the shown text.
        orderLayout.setDefaultCheck(order.orderType)
        fragment.orderButton.text = order.orderTypeString
    }

}
