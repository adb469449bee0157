/*
 * Shows a coupon picker screen. On attach it builds a CouponSelectorViewModel from a repository
 * tied to the host activity, so every later callback relies on onAttach having run first.
 * onViewCreated connects the view model's LiveData (coupon list, loading state, messages, dialogs,
 * back and refresh events) to views and observers. It also wires a typed-in coupon field whose
 * confirm button sends the text to the view model. Coupons are fetched in onResume for the
 * GetShoppingCart cart type and in onViewCreated for any other type.
 */
package com.torlanix.module.shoppingcart.ui.checksalepage.couponselector

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlanix.base.views.appcompat.ActionBarFragment
import com.torlanix.views.ProgressBarView
import app.core.module.shoppingcart.ui.CouponSelectorHost
import app.core.module.shoppingcart.ui.checksalepage.couponselector.list.CouponAdapter
import app.core.module.shoppingcart.ui.checksalepage.couponselector.list.CouponItemDecoration
import app.core.module.shoppingcart.ui.checksalepage.couponselector.list.CouponWrappersObserver
import app.core.module.shoppingcart.ServiceLocator
import app.shoppingcart.couponselector.CouponSelectorRepository
import app.shoppingcart.couponselector.CouponSelectorViewModel
import app.shoppingcart.couponselector.RetryAction
import app.shoppingcart.couponselector.CouponListObserver
import app.shoppingcart.couponselector.CouponSelectorListener
import app.shoppingcart.couponselector.KeyInTextWatcher
import app.shoppingcart.couponselector.EditorActionClickListener
import app.shoppingcart.couponselector.ConfirmClickListener
import app.shoppingcart.couponselector.ProgressVisibilityObserver
import app.shoppingcart.couponselector.DispatchToastObserver
import app.shoppingcart.couponselector.MessageObserver
import app.shoppingcart.couponselector.DispatchResultObserver
import app.shoppingcart.couponselector.BackPressObserver
import app.shoppingcart.couponselector.DialogObserver
import app.core.module.shoppingcart.ui.checksalepage.couponselector.RefreshEventObserver
import app.core.module.shoppingcart.di.ShoppingCartComponent
import app.core.module.shoppingcart.R
import app.core.module.base.R as BaseR
import app.module.router.ShoppingCartDataManager
import app.shop.base.util.navigator.AnalyticsTracker
import app.core.base.util.theme.CmsColor
import app.welcome.analytics.Analytics

class CouponSelectorFragment : ActionBarFragment() {
    private lateinit var viewModel: CouponSelectorViewModel
    private lateinit var _context: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this._context = context
        // The cast of the attaching context to CouponSelectorHost throws ClassCastException if the
        // host activity does not implement that interface.
        viewModel = CouponSelectorRepository(
            context,
            context as CouponSelectorHost
        ).let {
            // The data manager is set on the repository before the view model wraps it, because
            // onResume and onViewCreated read shoppingCartDataManager.shoppingCartType through
            // viewModel.repository.
            it.shoppingCartDataManager =
                (ServiceLocator.getInstance().shoppingCartComponent as ShoppingCartComponent).shoppingCartDataManager
            // Same class check a ViewModel factory performs before creating the model
            val modelClass = CouponSelectorViewModel::class.java
            if (!modelClass.isAssignableFrom(CouponSelectorViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
            }
            CouponSelectorViewModel(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.shoppingcart_coupon_selector_fragment, container, false)

    override fun onResume() {
        super.onResume()
        val shoppingCartDataManager = viewModel.repository.shoppingCartDataManager
        // For GetShoppingCart this runs on every resume, so coming back to the screen refetches
        // the coupons. The spinner is turned on with postValue before the fetch, and RetryAction
        // gets the view model.
        if (shoppingCartDataManager.shoppingCartType == ShoppingCartDataManager.ShoppingCartType.GetShoppingCart) {
            viewModel.mutableLoading.postValue(true)
            viewModel.repository.fetchCoupons(RetryAction(this.viewModel))
        }

        // The screen view analytics events are also sent on every resume, not once per fragment.
        val eventCategory = _context.getString(R.string.fa_shopping_cart_e_coupon)
        val eventLabel = _context.getString(R.string.fa_shopping_cart_e_coupon_title)
        Analytics.sendScreenView(eventCategory, eventLabel, null, false)
        Analytics.sendGaScreen(_context.getString(BaseR.string.ga_shoppingcart_my_ecoupon))
    }

    override fun onStart() {
        super.onStart()
        setActionBarTitle(getString(R.string.shoppingcart_coupon_selector_title))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The RecyclerView is looked up as nullable; if it is absent, the block below is skipped,
        // including the non-GetShoppingCart fetch.
        val couponSelectorRecyclerView = view.findViewById<RecyclerView?>(R.id.coupon_selector_recycler_view)
        val couponSelectorEmptyLayout = view.findViewById<View>(R.id.coupon_selector_empty_layout)
        // couponItems has two observers: this one gets the empty layout and the list view, and the
        // adapter observer registered below gets the adapter.
        viewModel.couponItems.observe(
            viewLifecycleOwner,
            CouponListObserver(
                couponSelectorEmptyLayout,
                couponSelectorRecyclerView
            )
        )

        val progressBarView = view.findViewById<ProgressBarView>(R.id.coupon_selector_progressbar)
        viewModel.loading.observe(viewLifecycleOwner, ProgressVisibilityObserver(progressBarView))

        val couponSelectorListener = CouponSelectorListener(this)

        couponSelectorRecyclerView?.let {
            // Setting itemAnimator to null turns off the RecyclerView's default item change
            // animations for this list.
            it.itemAnimator = null
            it.addItemDecoration(CouponItemDecoration(it.context))
            it.layoutManager = LinearLayoutManager(it.context)
            val couponAdapter = CouponAdapter(couponSelectorListener)
            viewModel.couponItems.observe(viewLifecycleOwner, CouponWrappersObserver(couponAdapter))
            it.adapter = couponAdapter

            // The fetch is started after the adapter observer is registered, so the first result
            // reaches the list. A GetShoppingCart cart is fetched by onResume, so only once.
            if (viewModel.repository.shoppingCartDataManager.shoppingCartType != ShoppingCartDataManager.ShoppingCartType.GetShoppingCart) {
                viewModel.fetchCouponSelectorData()
            }
        }

        view.findViewById<Button>(R.id.confirm_button)
            .let {
                CmsColor.getInstance().setButtonColor(it)
                it.setOnClickListener(ConfirmClickListener(this))
            }

        val keyinConfirmButton = view.findViewById<TextView>(R.id.coupon_selector_keyin_confirm_button)
        val keyinEditText = view.findViewById<EditText>(R.id.coupon_selector_keyin_edit_text)
        val clearEditTextView = view.findViewById<View>(R.id.coupon_selector_keyin_edit_text_clear_icon)

        CmsColor.getInstance().setButtonColor(keyinConfirmButton)
        // The typed text is read and passed to getCoupon before the field is cleared. For example,
        // entering "ABC" sends "ABC", then empties the field and closes the keyboard for the
        // window of the tapped button.
        keyinConfirmButton.setOnClickListener {
            CouponSelectorFragment.getViewModel(
                this
            ).getCoupon(keyinEditText.text.toString())
            CouponSelectorFragment.clearEditText(this, keyinEditText)
            CouponSelectorFragment.hideKeyboard(this, it)
        }

        keyinEditText.addTextChangedListener(KeyInTextWatcher(clearEditTextView))

        clearEditTextView.setOnClickListener {
            CouponSelectorFragment.clearEditText(this, keyinEditText)
        }

        // The editor action listener is given the confirm button, which links the keyboard action
        // on the field to that button.
        keyinEditText.setOnEditorActionListener(EditorActionClickListener(keyinConfirmButton))

        // Every observer below is scoped to viewLifecycleOwner, so they are removed when the view
        // is destroyed and re-registered when a new view is created.
        viewModel.mutableRefreshEvent.observe(viewLifecycleOwner, RefreshEventObserver(this, keyinEditText))
        viewModel.mutableSuccessMessage.observe(viewLifecycleOwner, DispatchToastObserver(this, view))
        viewModel.mutableErrorMessage.observe(viewLifecycleOwner, MessageObserver(view))
        viewModel.mutableNoticeDialog.observe(viewLifecycleOwner, DispatchResultObserver(this, view))
        viewModel.mutableBackEvent.observe(viewLifecycleOwner, BackPressObserver(this))
        viewModel.mutableDialog.observe(viewLifecycleOwner, DialogObserver(this))
    }

    /**
     * Opens coupon detail through AnalyticsTracker, passing a fixed
     * "arg_from_shopping_cart_ecoupon" string with the two ids.
     */
    fun openECouponDetail(couponId: Long, slaveId: Long) {
        AnalyticsTracker.openECouponDetail(_context, couponId, slaveId, "arg_from_shopping_cart_ecoupon")
    }

    companion object {

        /**
         * Deleting the whole range 0..length empties the existing Editable in place. Text change
         * listeners such as KeyInTextWatcher are called for this edit as well.
         */
        private fun clearEditText(fragment: CouponSelectorFragment, editText: EditText) {
            editText.text.delete(0, editText.text.length)
        }

        private fun getViewModel(fragment: CouponSelectorFragment) = fragment.viewModel

        /**
         * Nothing happens if the fragment has no context (for example, once detached) or if view
         * is null; otherwise the keyboard is hidden using the view's window token with flags 0.
         */
        fun hideKeyboard(fragment: CouponSelectorFragment, view: View?) {
            val inputMethodManager = fragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (view != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }
}
