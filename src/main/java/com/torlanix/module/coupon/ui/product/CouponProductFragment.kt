/*
 * Shows one coupon's detail page as a two-column list of rows (coupon, optional summary, optional
 * category, products) with a bottom action button whose look and text follow the coupon status.
 * onCreateView wires the presenter and adapter by hand from the coupon component's providers,
 * registers itself as the presenter's view and sets up the list, dialogs and buttons.
 * onActivityCreated then asks the presenter for the coupon. The presenter answers through the
 * CouponProductView methods, which edit the shared dataList and notify the adapter holding that
 * same list. Row positions depend on clearCategory, showCategory and updateCouponItem, which add
 * or remove the category and summary rows that products are placed after.
 */
package com.torlanix.module.coupon.ui.product

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.StringUtils
import com.torlanix.ActivityHelper
import app.welcome.analytics.Analytics
import com.torlanix.base.menu.MenuActionItem
import com.torlanix.base.menu.MenuHelper
import com.torlanix.base.menu.MenuType
import com.torlanix.base.menu.shareview.ShareActionProvider
import com.torlanix.base.rx.CompositeDisposableHelper
import com.torlanix.base.utils.date.PromoDateTime
import app.shop.base.util.navigator.AnalyticsTracker
import app.image.dialog.BundleUtils
import app.core.base.util.theme.CmsColor
import com.torlanix.base.views.appcompat.RetrofitActionBarFragment
import com.torlanix.base.views.dialog.LoadingDialogFragment
import com.torlanix.core.views.scroll.ScrollHelper
import com.torlanix.category.picker.listener.CategoryClickListener
import com.torlanix.category.picker.model.CategoryWrapper
import com.torlanix.floatingtoolbox.view.FloatingToolbox
import com.torlanix.module.coupon.CouponModule
import com.torlanix.module.coupon.R
import com.torlanix.module.coupon.di.DaggerCouponComponent
import com.torlanix.module.coupon.model.Coupon
import com.torlanix.module.coupon.service.CollectCouponException
import com.torlanix.module.coupon.service.CouponManager
import com.torlanix.module.coupon.service.CouponProductRepositoryFactory
import com.torlanix.module.coupon.service.CouponServiceFactory
import com.torlanix.module.coupon.ui.product.di.CouponProductAdapterFactory
import com.torlanix.module.coupon.ui.product.di.CouponProductPresenterFactory
import com.torlanix.product.data.model.ProductData

import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import dagger.internal.Preconditions

import unnamed.CouponProductClickListener

/**
 * Besides its base fragment, it acts as the presenter's view and as the callback of the scroll
 * listener it attaches to the list.
 */
class CouponProductFragment : RetrofitActionBarFragment(), CouponProductView, ScrollHelper.Callback {

    /**
     * Assigned in onCreateView; any read before then, including through requirePresenter, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: CouponProductPresenter
    private lateinit var adapter: CouponProductAdapter
    private lateinit var couponManager: CouponManager
    /**
     * Attached to the list in onCreateView; updateCouponItem is the only place that turns its
     * loadMoreEnabled on.
     */
    private val scrollListener = ScrollHelper(this, null)
    /**
     * Starts with two placeholder rows, an empty coupon row then an empty category row; this exact
     * list object is handed to the adapter, so edits here show once the adapter is notified.
     */
    private val dataList = arrayListOf<ListItem<*>>(CouponViewItem(), CategoryViewItem())
    /**
     * Holds the product rows currently in dataList, so a first-page load can remove exactly these
     * rows before inserting the new ones.
     */
    private var productItems = arrayListOf<ProductItem>()
    private var categoryPicker: CategoryPicker? = null
    /**
     * Kept when the arguments carry no "from" string; compared against fixed source strings in
     * isFromShoppingCartEcoupon.
     */
    private var fromSource: String = "arg_from_other"
    /**
     * Built in onCreateView on the loading icon, so starting or cancelling it earlier throws.
     */
    private lateinit var bottomButtonLoadingAnimator: ObjectAnimator
    private var coupon: Coupon? = null
    /**
     * Written by showCouponDetail and read when the bottom button is tapped, to decide whether a
     * logged-out member gets the login prompt.
     */
    private var buttonState: ButtonState? = null
    private var shareMenuItem: MenuActionItem? = null
    private var selectedCategory: CategoryWrapper? = null
    /**
     * True after clearCategory and reset by showCategory; addProducts uses it to pick where
     * first-page products go.
     */
    private var categoryCleared: Boolean = false
    /**
     * Both ids stay 0 when the arguments lack them, since Bundle.getLong returns 0 for a missing
     * key.
     */
    private var slaveId: Long = 0
    private var couponId: Long = 0
    /**
     * Created only when a context exists in onCreateView; showing it without that throws.
     */
    private lateinit var loginDialog: AlertDialog
    /**
     * Set when the login prompt sends the member to log in; while false, onResume does not reload
     * the coupon.
     */
    var needsReloadAfterLogin: Boolean = false

    private var rootView: View? = null

    /**
     * Each view lookup below runs on every read, so a recreated view is the one found; it must not
     * be read before onCreateView sets rootView, since a null rootView makes the cast throw.
     */
    val bottomButtonIcon
        get() = rootView?.findViewById(R.id.coupon_product_btn_use_coupon_action_loading) as ImageView
    private val floatingToolbox
        get() = rootView?.findViewById(R.id.coupon_product_floating_toolbox) as FloatingToolbox
    val bottomButtonText
        get() = rootView?.findViewById(R.id.coupon_product_btn_use_coupon_action) as TextView
    val useCouponButton
        get() = rootView?.findViewById(R.id.coupon_product_btn_use_coupon) as FrameLayout
    private val errorLayout
        get() = rootView?.findViewById(R.id.coupon_product_error) as ConstraintLayout
    val recyclerView
        get() = rootView?.findViewById(R.id.recycler_view) as RecyclerView
    private val emptyView
        get() = rootView?.findViewById(R.id.empty_view) as ImageView
    private val progressBar
        get() = rootView?.findViewById(R.id.progress) as ProgressBar
    private val goHomeButton
        get() = rootView?.findViewById(R.id.btn_go_home) as TextView
    private val reloadButton
        get() = rootView?.findViewById(R.id.btn_reload) as TextView
    /**
     * One dialog instance is reused, so showLoading and hideLoading act on the same fragment.
     */
    private val loadingDialog: LoadingDialogFragment by lazy {
        LoadingDialogFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the system never calls onCreateOptionsMenu, and the share item is never
        // added.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated first because every view getter below reads rootView.
        rootView = inflater.inflate(R.layout.coupon_product_view, container, false)

        // With no arguments at all, the ids stay 0 and fromSource keeps its default.
        arguments?.let {
            slaveId = it.getLong("slave_id")
            couponId = it.getLong("coupon_id")
            fromSource = it.getString("from", "arg_from_other")
        }

        // Builds the presenter and adapter from the coupon component
        val couponComponent =
            Preconditions.checkNotNull(CouponModule.getInstance().component as DaggerCouponComponent)
        val disposableHelper = mCompositeDisposableHelper
        Preconditions.checkNotNull(couponId)
        Preconditions.checkNotNull(slaveId)
        Preconditions.checkNotNull(fromSource)
        Preconditions.checkBuilderRequirement(disposableHelper, CompositeDisposableHelper::class.java)
        Preconditions.checkBuilderRequirement(couponId, Long::class.javaObjectType)
        Preconditions.checkBuilderRequirement(slaveId, Long::class.javaObjectType)
        Preconditions.checkBuilderRequirement(fromSource, String::class.java)
        // InstanceFactory wraps these fixed values as providers so the generated factories can
        // take them like any other dependency.
        val disposableHelperFactory = InstanceFactory.create(disposableHelper)
        val fromFactory = InstanceFactory.create(fromSource)
        val couponIdFactory = InstanceFactory.create(couponId)
        val slaveIdFactory = InstanceFactory.create(slaveId)
        val serviceFactory = CouponServiceFactory(couponComponent.contextProvider)
        // The repository is made from the component's shared providers plus a service factory
        // bound to the component's context provider.
        val repositoryFactory = CouponProductRepositoryFactory.create(
            couponComponent.couponManagerProvider,
            couponComponent.couponDataProvider,
            serviceFactory,
            couponComponent.couponApiProvider,
            couponComponent.couponCacheProvider
        )
        // DoubleCheck.provider memoizes, so later get calls on the same provider return the same
        // instance; here each is read once.
        val presenterProvider = DoubleCheck.provider(
            CouponProductPresenterFactory(
                couponComponent.couponManagerProvider,
                disposableHelperFactory,
                fromFactory,
                couponIdFactory,
                slaveIdFactory,
                repositoryFactory
            )
        )
        val adapterProvider = DoubleCheck.provider(CouponProductAdapterFactory(fromFactory))
        presenter = presenterProvider.get()
        adapter = adapterProvider.get()
        couponManager = couponComponent.couponManagerProvider.get()
        // Set before onActivityCreated calls loadCoupon, so the presenter's first results have a
        // view to reach.
        presenter.view = this

        // Turns the loading icon to 720 degrees, two full turns, over 600 ms, restarting from zero
        // forever until cancel is called.
        bottomButtonLoadingAnimator =
            ObjectAnimator.ofFloat(bottomButtonIcon, View.ROTATION, 720F).apply {
                repeatMode = ObjectAnimator.RESTART
                repeatCount = ObjectAnimator.INFINITE
                duration = 600
                interpolator = DecelerateInterpolator(1.3f)
            }
        adapter.itemClickListener =
            CouponProductItemClickListener(this)
        recyclerView.addItemDecoration(
            SpacingItemDecoration()
        )
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.adapter = adapter
        // Two spans per grid row; how many spans each row takes is left to
        // CouponProductSpanSizeLookup, which is given this fragment.
        recyclerView.layoutManager =
            GridLayoutManager(context, 2).apply {
                spanSizeLookup =
                    CouponProductSpanSizeLookup(
                        this@CouponProductFragment
                    )
            }
        // The adapter gets the same list reference, not a copy, so every later dataList edit is
        // what it binds.
        adapter.dataList = dataList
        // Only a title and one OK button; the OK listener receives this fragment.
        context?.let { context ->
            loginDialog = AlertDialog.Builder(context)
                .setTitle(R.string.coupon_take_login_dialog_message)
                .setPositiveButton(
                    com.torlanix.R.string.ok,
                    CouponProductLoginClickListener(this)
                )
                .create()
        }
        CmsColor.getInstance().applyPrimaryButton(reloadButton)
        // The same listener class serves both buttons and is told apart by its first argument: 0
        // for reload, 1 for go home.
        reloadButton.setOnClickListener(CouponProductClickListener(0, this))
        CmsColor.getInstance().applySecondaryButton(goHomeButton)
        goHomeButton.setOnClickListener(CouponProductClickListener(1, this))
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the presenter's link to this fragment once its views are gone.
        presenter.view = null
    }

    /**
     * True only for the exact string "arg_from_shopping_cart_ecoupon"; any other source, including
     * the default, gives false.
     */
    fun isFromShoppingCartEcoupon(): Boolean {
        return "arg_from_shopping_cart_ecoupon" == fromSource
    }

    /**
     * Sends nothing while no coupon has arrived, or for a coupon that is neither an e-coupon nor a
     * shipping coupon; the e-coupon check runs first, so a coupon passing both is tracked as an
     * e-coupon.
     */
    fun trackPageView() {
        val context = context ?: return
        coupon?.run {
            if (this.isEcoupon()) {
                Analytics.sendScreenView(
                    context.getString(com.torlanix.R.string.fa_e_coupon_detail), context.getString(
                        R.string.coupon_product_title
                    ),
                    couponId.toString(),
                    false
                )
            } else if (this.isShippingCoupon()) {
                Analytics.sendScreenView(
                    context.getString(com.torlanix.R.string.fa_shipping_coupon_detail),
                    context.getString(R.string.coupon_product_shipping_coupon_title),
                    couponId.toString(),
                    false
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        trackPageView()
        // Reloads only when the member is now logged in and the login prompt set the flag;
        // clearing it first keeps later resumes from reloading again.
        if (StringUtils.isLoggedIn() && needsReloadAfterLogin) {
            needsReloadAfterLogin = false
            requirePresenter().loadCoupon(true)
        }
        // Each resume rebinds every product row, leaving coupon, summary and category rows
        // untouched.
        for ((index, item) in dataList.withIndex()) {
            if (item is ProductItem) {
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * The shopping-cart e-coupon source also hides the floating toolbox; the first coupon load
     * passes false, while the reload after login passes true.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ActivityHelper.setupFromEcoupon(
            activity,
            isFromShoppingCartEcoupon()
        )
        if (isFromShoppingCartEcoupon()) {
            floatingToolbox.visibility = View.GONE
        }
        presenter.loadCoupon(false)
    }

    override fun clearCategory() {
        // The flag is set even when no category row is left to remove, so later first-page
        // products still go to the cleared-category position.
        categoryCleared = true
        val index = dataList.indexOfFirst { it is CategoryViewItem }
        if (index != -1) {
            dataList.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
    }

    /**
     * The share item is added with its icon hidden; showShareIcon reveals it later, and the share
     * listener is attached only when the provider is a ShareActionProvider.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val activity = activity ?: return
        shareMenuItem = MenuHelper.addMenuItem(activity, menu, MenuType.Share)
        shareMenuItem?.icon?.visibility = View.GONE
        val provider = shareMenuItem?.actionProvider
        if (provider is ShareActionProvider) {
            provider.shareListener = CouponProductShareListener(activity, this, menu)
        }
    }

    //CouponProductView
    override fun showCategories(categoryList: List<CategoryWrapper>) {
        // Builds the picker without showing it; showCategoryPicker opens it, and a later call
        // replaces the earlier picker.
        val context = this.context ?: return
        categoryPicker = CategoryPicker(context, categoryList).apply {
            val clickListener = object : CategoryClickListener {
                override fun onItemClick(position: Int) {
                }

                // Stores the choice, closes the picker, rewrites every category row with the
                // chosen category, then asks the presenter for that category's products.
                override fun onCategoryClick(item: CategoryWrapper, position: Int) {
                    selectedCategory = item
                    categoryPicker?.dialog?.dismiss()
                    for (i in 0 until dataList.size) {
                        if (dataList[i] is CategoryViewItem) {
                            dataList[i] = CategoryViewItem(item)
                            adapter.notifyItemChanged(i)
                        }
                    }
                    requirePresenter().loadProducts(item.category.categoryId)
                }
            }
            // The same listener is set on both the picker view and its adapter.
            this.pickerView.clickListener = clickListener
            this.pickerView.adapter.clickListener = clickListener
        }
    }

    /** Opens the category picker, once the categories are known. */
    fun showCategoryPicker() {
        categoryPicker?.show()
    }

    override fun showErrorDialog(msg: String) {
        BundleUtils.showAlertDialog(context, msg, DialogInterface.OnClickListener { _, _ ->
            AnalyticsTracker.openHome(context)
        })
    }

    /**
     * The offset is the number of product rows already listed, so with 20 products shown the next
     * page starts at 20; with no category chosen the id sent is 0.
     */
    override fun loadCategoryProducts() {
        requirePresenter().loadProducts(
            categoryId = selectedCategory?.category?.categoryId ?: 0,
            offset = adapter.dataList.filterIsInstance<ProductItem>().size,
            isLoadProduct = true
        )
    }

    override fun stopBottomButtonLoading() {
        // Restores taps but not the button text, which startBottomButtonLoading blanked;
        // showCouponDetail sets the text again.
        bottomButtonLoadingAnimator.cancel()
        bottomButtonText.isClickable = true
        bottomButtonIcon.visibility = View.GONE
    }

    override fun showErrorLayout() {
        errorLayout.visibility = View.VISIBLE
    }

    override fun hideErrorLayout() {
        errorLayout.visibility = View.GONE
    }

    override fun hideUseButton() {
        useCouponButton.visibility = View.GONE
    }

    override fun startBottomButtonLoading() {
        // Blanks the text and blocks taps so the button cannot fire twice while the spinner runs.
        bottomButtonLoadingAnimator.start()
        bottomButtonText.text = ""
        bottomButtonText.isClickable = false
        bottomButtonIcon.visibility = View.VISIBLE
    }

    override fun addProducts(productList: List<ProductData>, isLoadMore: Boolean) {
        val newProductItems = productList.mapTo(arrayListOf()) { ProductItem(it) }
        // A load-more appends to the current list, used for paging; otherwise the product rows
        // are replaced.
        if (isLoadMore) {
            productItems.addAll(newProductItems)
            dataList.addAll(newProductItems)
        } else {
            // Removes the rows matching the previous page's items, leaving coupon, summary and
            // category rows in place.
            dataList.removeAll(productItems)
            productItems = newProductItems
            // The product position is one lower when the category row has been removed, since
            // every later row has moved up; otherwise the products follow the category row, which
            // the summary row may have moved down.
            if (categoryCleared) {
                dataList.addAll(
                    CouponProductAdapter.ViewType.PRODUCT.position - 1,
                    newProductItems
                )
            } else {
                dataList.addAll(dataList.indexOfFirst { it is CategoryViewItem } + 1, newProductItems)
            }
        }
        // Both branches redraw the whole list rather than notifying ranges.
        adapter.notifyDataSetChanged()
    }

    override fun showCouponDetail(coupon: Coupon) {
        // The coupon status ordinal decides the bottom button state
        val state = when (coupon.status?.ordinal) {
            1, 2 -> ButtonState.NO_SHOW
            3, 11 -> ButtonState.COLLECT
            else -> ButtonState.NON_COLLECT
        }
        buttonState = state
        when (state) {
            ButtonState.COLLECT -> {
                CmsColor.getInstance().applyPrimaryButton(bottomButtonText)
                bottomButtonText.isClickable = true
                useCouponButton.visibility = View.VISIBLE
            }
            ButtonState.NO_SHOW -> {
                // The background is only swapped when a context exists; taps are off either way.
                context?.let { ctx ->
                    bottomButtonText.background =
                        ContextCompat.getDrawable(ctx, R.drawable.btn_coupon_detail_action_none)
                }
                bottomButtonText.isClickable = false
                useCouponButton.visibility = View.VISIBLE
            }
            ButtonState.NON_COLLECT -> {
                useCouponButton.visibility = View.GONE
            }
        }
        // The text is chosen by the ordinal separately from the state; null shows the invalid
        // text, and an ordinal above 16 throws NoWhenBranchMatchedException.
        bottomButtonText.text = when (coupon.status?.ordinal) {
            null -> getString(R.string.coupon_list_item_status_invalidate)
            0 -> getString(R.string.detail_action_used)
            1, 2, 6 -> getString(R.string.coupon_list_item_status_out_of_stock)
            3 -> getString(R.string.detail_action_collect)
            4, 5, 13, 14, 15, 16 -> getString(R.string.coupon_list_item_status_invalidate)
            7, 9 -> getString(R.string.coupon_detail_no_action_reason_before_time)
            8 -> getString(R.string.coupon_detail_no_action_reason_collected_after_time)
            10 -> getString(R.string.coupon_detail_no_action_reason_after_time)
            11, 12 -> getString(
                R.string.coupon_point_exchange_list_point_exchange,
                coupon.point.toString()
            )
            else -> throw NoWhenBranchMatchedException()
        }
        // Ends any loading spinner left running by startBottomButtonLoading.
        bottomButtonIcon.visibility = View.GONE
        bottomButtonLoadingAnimator.cancel()

        // Replaced on each call and bound to this coupon; a logged-out member tapping a collect
        // button gets the login prompt, every other tap goes to the presenter.
        bottomButtonText.setOnClickListener {
            if (!StringUtils.isLoggedIn() && buttonState == ButtonState.COLLECT) {
                loginDialog.show()
            } else {
                requirePresenter().handleCouponAction(coupon)
            }
        }
    }

    override fun showCouponError(msg: String) {
        // The dialog's button reloads the coupon without the after-login flag.
        couponManager.createErrorDialog(context, msg, DialogInterface.OnClickListener { _, _ ->
            requirePresenter().loadCoupon(false)
        }).show()
    }

    @SuppressLint("StringFormatInvalid")
    override fun showCollectError(collectCouponException: CollectCouponException) {
        var title = ""
        var msg = ""
        val eCouponFirstDownloadByECouponIdData = collectCouponException.data
        // Error type ordinal 1 and 2 build a message from the exception's formatted dates; any
        // other type, null included, uses a fixed title and the server's message.
        when (collectCouponException.errorType?.ordinal) {
            1 -> {
                msg = getString(
                    R.string.coupon_collect_first_download_error_not_in_date,
                    PromoDateTime(eCouponFirstDownloadByECouponIdData.firstDownloadDateTime).format(),
                    PromoDateTime(eCouponFirstDownloadByECouponIdData.startDateTime).format(),
                    PromoDateTime(eCouponFirstDownloadByECouponIdData.endDateTime).format()
                )
            }
            2 -> {
                msg = getString(
                    R.string.coupon_collect_first_download_error_already_collect,
                    PromoDateTime(eCouponFirstDownloadByECouponIdData.firstDownloadDateTime).format(),
                    PromoDateTime(eCouponFirstDownloadByECouponIdData.takenDateTime).format()
                )
            }
            else -> {
                title = getString(R.string.ecoupon_get_fail_title)
                msg = collectCouponException.serverMessage
            }
        }
        // Nothing is shown while detached; an empty title or message is not set, and the dialog
        // can only be left through OK, which reloads the coupon.
        context?.let { context ->
            val builder = AlertDialog.Builder(context)
            if (title.isNotEmpty()) {
                builder.setTitle(title)
            }
            if (msg.isNotEmpty()) {
                builder.setMessage(msg)
            }
            builder.setPositiveButton(com.torlanix.R.string.ok) { _, _ ->
                requirePresenter().loadCoupon(false)
            }
                .setCancelable(false)
                .show()
        }
    }

    override fun showCollectSuccess(isCollectFromPoint: Boolean) {
        // Opens the coupon detail for the same coupon id, with a source string chosen by whether
        // the coupon was collected with points, then closes this screen's activity.
        AnalyticsTracker.openCouponDetail(
            context,
            couponId,
            0L,
            if (isCollectFromPoint) "arg_from_point_exchange_gift_coupon" else "arg_from_direct_gift_coupon_list"
        )
        requireActivity().finish()
    }

    override fun showCoupon(coupon: Coupon) {
        // The page view is tracked only for the first coupon; trackPageView reads this.coupon, so
        // the assignment must come before it.
        if (this.coupon == null) {
            this.coupon = coupon
            trackPageView()
        } else {
            this.coupon = coupon
        }
        coupon.also {
            adapter.analyticsViewType = if (it.isShippingCoupon()) {
                getString(R.string.fa_shipping_coupon_detail)
            } else {
                getString(R.string.fa_e_coupon_detail)
            }
            // Replaces the placeholder coupon row in place, then rebinds that one row.
            dataList[CouponProductAdapter.ViewType.COUPON_VIEW.position] = CouponViewItem(it)
            adapter.notifyItemChanged(CouponProductAdapter.ViewType.COUPON_VIEW.position)
            // The shipping title is checked first; a coupon that is neither kind keeps the current
            // title.
            if (it.isShippingCoupon()) {
                setTitle(R.string.coupon_product_shipping_coupon_title)
            } else if (it.isEcoupon()) {
                setTitle(R.string.coupon_product_title)
            }
        }
    }

    override fun updateCouponItem(coupon: Coupon?) {
        coupon?.also {
            // Any existing summary row is removed first, so at most one remains.
            dataList.removeAll(dataList.filterIsInstance<CouponSummaryItem>())
            // With no category row the summary goes at the end, after any products; otherwise it
            // is inserted at the category position, pushing the category row down one.
            if (dataList.filterIsInstance<CategoryViewItem>().isEmpty()) {
                dataList.add(CouponSummaryItem(it))
            } else {
                dataList.add(CouponProductAdapter.ViewType.CATEGORY.position, CouponSummaryItem(it))
            }
            // Load-more paging starts only once a summary row has been placed; a null coupon
            // leaves the list and paging as they were.
            scrollListener.loadMoreEnabled = true
            adapter.notifyDataSetChanged()
        }
    }

    override fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
    }

    override fun showLoading() {
        loadingDialog.show(parentFragmentManager, "")
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showCollectSuccessToast() {
        // The toast text is empty when the fragment has no context.
        Toast.makeText(context, context?.getString(R.string.coupon_detail_collect_success) ?: "", Toast.LENGTH_SHORT)
            .show()
    }

    override fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    override fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    override fun showCategory(category: CategoryWrapper) {
        // Clearing the flag sends later first-page products back to the slot after the category
        // row.
        categoryCleared = false
        selectedCategory = category
        // Replaces the category row wherever the summary row has put it; after clearCategory has
        // removed it, the row goes back at the category index.
        val index = dataList.indexOfFirst { it is CategoryViewItem }
        // After clearCategory removed the row, it is inserted back at the category position and
        // announced as an insertion instead of a change.
        if (index == -1) {
            dataList.add(CouponProductAdapter.ViewType.CATEGORY.position, CategoryViewItem(category))
            adapter.notifyItemInserted(CouponProductAdapter.ViewType.CATEGORY.position)
        } else {
            dataList[index] = CategoryViewItem(category)
            adapter.notifyItemChanged(index)
        }
    }

    override fun showShareIcon() {
        shareMenuItem?.icon?.visibility = View.VISIBLE
    }

    /**
     * Returns the presenter field as is; before onCreateView assigns it, this throws.
     */
    fun requirePresenter(): CouponProductPresenter {
        return presenter
    }
}
