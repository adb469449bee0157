/*
 * Shows one shop coupon's details and lets the user take it, use it or share it. The fragment only
 * displays data. onCreate builds a presenter from the coupon id and take-direct flag in its
 * arguments, passing itself as the ShopCouponDetailView, and onResume asks the presenter to load.
 * The view methods below then fill text views, hide or show sections, and switch the bottom button
 * between its take, use and taken states. The take-direct flag is set before a logged-out user is
 * sent to login, and it is written to saved state. Use and taken clicks push a
 * ShopCouponUsingFragment onto the back stack.
 */
package com.torlanix.module.coupon.ui.o2ocoupon

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.welcome.module.coupon.R
import app.welcome.module.base.R as BaseR
import app.core.base.util.theme.CmsColor
import app.core.base.util.theme.ThemeColorKey
import app.image.dialog.BundleUtils
import app.shop.base.util.navigator.AnalyticsTracker
import app.welcome.core.utils.navigation.FragmentStarter
import app.image.DebouncedClickListener
import app.image.ImageLoader
import app.resource.ResourceImpl
import app.urlparse.Logger
import app.welcome.AppStrings
import app.welcome.analytics.Analytics
import app.core.base.share.listener.ShareListener
import app.welcome.core.menu.share.ShareMenuHelper
import app.welcome.sharing.coupon.CouponShareable
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.base.views.appcompat.ActionBarFragment
import com.torlanix.base.views.dialog.ErrorDialogFragment
import com.torlanix.base.views.dialog.LoadingDialogFragment
import com.torlanix.data.model.php.PhpCouponItem
import com.torlanix.module.coupon.ui.view.ShopCouponDetailBottomButton
import app.welcome.module.coupon.ui.detail.ShopCouponDetailPresenter
import app.welcome.module.coupon.ui.detail.ShopCouponDetailPresenterImpl
import app.welcome.module.coupon.ui.detail.ShopCouponDetailView
import app.welcome.module.coupon.ui.detail.CouponRepository
import devtools.serial.SerialManager

class ShopCouponDetailFragment : ActionBarFragment(), ShopCouponDetailView {
    /**
     * Assigned in onAttach only when the host is a FragmentActivity. onCreate reads it at once, so
     * any other host type makes the lateinit access throw.
     */
    private lateinit var attachedActivity: FragmentActivity
    private lateinit var progressBar: ProgressBar
    private lateinit var couponImg: ImageView
    private lateinit var couponTitle: TextView
    private lateinit var couponVipBadge: TextView
    private lateinit var couponCount: TextView
    private lateinit var explainContent: TextView
    private lateinit var familyDesc: TextView
    private lateinit var collectRangeContent: TextView
    private lateinit var useRangeContent: TextView
    private lateinit var useShopContent: TextView
    private lateinit var commentView: View
    private lateinit var commentContent: TextView
    private lateinit var takeButton: ShopCouponDetailBottomButton

    /**
     * Lazy, so the dialog is created on the first showLoading or dismissLoading call, and both
     * calls work on that same instance.
     */
    private val loadingDialog = lazy { LoadingDialogFragment() }
    private lateinit var presenter: ShopCouponDetailPresenter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentActivity) {
            attachedActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // If there are no arguments or no such key, the id falls back to 0L.
        val couponId = arguments?.getLong("com.torlanix.coupon.couponId") ?: 0L

        // The flag comes from saved state first and from the arguments only on a fresh start.
        // After recreation, the value written in onSaveInstanceState wins over the original
        // argument.
        presenter = ShopCouponDetailPresenterImpl(this, CouponRepository(attachedActivity), couponId).apply {
            setTakeDirect((savedInstanceState ?: arguments)?.getBoolean("com.torlanix.coupon.istakedirect") ?: false)
        }

        // The serial is the string resource followed directly by the coupon id. For example, the
        // prefix plus 123 for coupon 123.
        SerialManager.getInstance().updateSerial(activity, "${getString(R.string.coupon_detail_serial)}${presenter.getCouponId()}")
    }

    /**
     * Each detail section is an included layout that reuses the same child ids. So every title and
     * content view is found inside its own include root; searching from the whole view would
     * return the first include's child every time.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.shop_coupon_detail_fragment, container, false)

        progressBar = view.findViewById(R.id.coupon_progressbar)
        couponImg = view.findViewById(R.id.id_img_coupon_pic)
        couponTitle = view.findViewById(R.id.id_tv_coupon_detail_titlebar)
        couponVipBadge = view.findViewById(R.id.id_tv_coupon_vip)
        couponCount = view.findViewById(R.id.id_tv_coupon_count)
        val explain = view.findViewById<View>(R.id.id_inc_coupon_detail_item_explain)
        val explainTitle = explain.findViewById<TextView>(R.id.id_tv_coupon_item_description_title)
        explainContent = explain.findViewById(R.id.id_tv_coupon_item_description_content)
        familyDesc = explain.findViewById(R.id.id_tv_coupon_item_description_family)
        val collect = view.findViewById<View>(R.id.id_inc_coupon_detail_item_collect)
        val collectRangeTitle = collect.findViewById<TextView>(R.id.id_tv_coupon_item_description_title)
        collectRangeContent = collect.findViewById(R.id.id_tv_coupon_item_description_content)
        val expire = view.findViewById<View>(R.id.id_inc_coupon_detail_item_expire)
        val useRangeTitle = expire.findViewById<TextView>(R.id.id_tv_coupon_item_description_title)
        useRangeContent = expire.findViewById(R.id.id_tv_coupon_item_description_content)
        val store = view.findViewById<View>(R.id.id_inc_coupon_detail_item_branch_store)
        val useShopTitle = store.findViewById<TextView>(R.id.id_tv_coupon_item_description_title)
        useShopContent = store.findViewById(R.id.id_tv_coupon_item_description_content)
        commentView = view.findViewById(R.id.id_inc_coupon_detail_item_comment)
        val commentTitle = commentView.findViewById<TextView>(R.id.id_tv_coupon_item_description_title)
        commentContent = commentView.findViewById(R.id.id_tv_coupon_item_description_content)
        val attention = view.findViewById<View>(R.id.id_inc_coupon_detail_item_attention)
        val attentionTitle = attention.findViewById<TextView>(R.id.id_tv_coupon_item_description_title)
        val attentionContent = attention.findViewById<TextView>(R.id.id_tv_coupon_item_description_content)
        takeButton = view.findViewById(R.id.coupon_detail_status_btn)

        // Section titles are fixed strings. The attention section is the only one whose content is
        // also set here; the view callbacks fill the others later.
        explainTitle.text = getString(R.string.coupon_explain)
        collectRangeTitle.text = getString(R.string.detail_item_title_take_period)
        useRangeTitle.text = getString(R.string.detail_item_title_use_period)
        useShopTitle.text = getString(R.string.coupon_branch_store)
        commentTitle.text = getString(R.string.coupon_comment)
        attentionTitle.text = getString(R.string.coupon_warning)
        attentionContent.text = getString(R.string.coupon_warning_content)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host's toolbar becomes the action bar, which holds the title and the share item.
        (activity as? ContentFragmentHolderActivity)?.initToolbar()
        setActionBarTitle(R.string.coupon_detail_title)
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so coming back to this screen from another one records the screen
        // again.
        trackScreenName(getString(R.string.ga_screen_name_coupon_detail))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The coupon item is read when the share item is tapped. Until the presenter holds an
        // item, the tap does nothing.
        val shareListener = object : ShareListener {
            override fun onShare() {
                presenter.getCouponItem()?.let {
                    Analytics.trackEvent(
                            getString(R.string.ga_category_share_coupon),
                            getString(R.string.ga_action_share),
                            it.content.id.toString()
                    )

                    Analytics.sendClickEvent(getString(R.string.fa_share_button),
                            null, null,
                            getString(R.string.fa_coupon_detail),
                            it.content.id.toString(),
                            null)

                    // The share text and link are built from the shop title, the coupon name and
                    // the content id. The same id goes to both analytics events and to
                    // presenter.share.
                    val couponShareItem = CouponShareable(
                            context,
                            it.shop.title,
                            it.coupon.name,
                            it.content.id
                    )

                    presenter.share(
                            attachedActivity,
                            couponShareItem.createDescription(),
                            couponShareItem.createLink(),
                            it.content.id
                    )
                }
            }
        }
        // 產生分享副程式
        ShareMenuHelper(attachedActivity, menu, shareListener)
    }

    override fun onResume() {
        super.onResume()
        // Loading on every resume means that coming back from the login or using page fetches
        // fresh data and resets the button state.
        presenter.loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter lives longer than the views found in onCreateView, so it is cleared as
        // soon as those views are released.
        presenter.clear()
    }

    /**
     * A missing content gives an empty title. The screen view event uses the same title and the
     * coupon id from the arguments.
     */
    override fun showCouponTitle(mCouponItem: PhpCouponItem) {
        couponTitle.text = mCouponItem.content?.title ?: ""

        ImageLoader.getInstance(attachedActivity)
                .displayWithPlaceholder(mCouponItem.content?.uuid ?: "", couponImg)

        Analytics.sendScreenView(
                getString(R.string.fa_coupon_detail),
                mCouponItem.content?.title ?: "",
                presenter.getCouponId().toString(),
                false
        )
    }

    @SuppressLint("StringFormatInvalid", "StringFormatMatches")
    override fun showCouponDetail(mCouponItem: PhpCouponItem) {
        // The limit is put into an HTML string resource and then parsed, so the resource can style
        // the number. A null coupon shows 0.
        couponCount.text = Html.fromHtml(getString(R.string.coupon_total_count, mCouponItem.coupon?.count_limit ?: 0))

        explainContent.text = mCouponItem.coupon?.description ?: ""

        // The take period is the presenter's formatted start and end dates joined by " - ".
        val takeRange = String.format("%s - %s",
                presenter.formatDate(mCouponItem.start_date),
                presenter.formatDate(mCouponItem.end_date))
        collectRangeContent.text = takeRange

        // The branch is chosen by the enum ordinal, so the result depends on the enum's
        // declaration order. Ordinal 1 puts use_duration into the first format. Ordinal 2 puts
        // useAfterDayIncluded, then use_duration, into the second; with 3 and 7, the first
        // placeholder gets 3 and the second gets 7. Any other ordinal shows an empty text.
        useRangeContent.text = mCouponItem.coupon.let {
            // by display type: fixed dates, duration from taking, duration from a later day
            when (it.useRangeDisplayType.ordinal) {
                0 -> {
                    val startDate = presenter.formatDate(it.use_start_date)
                    val endDate = presenter.formatDate(it.use_end_date)
                    String.format("%s - %s", startDate, endDate)
                }
                1 -> {
                    String.format(
                            getString(R.string.coupon_detail_usingtime_now),
                            it.use_duration)
                }
                2 -> {
                    String.format(
                            getString(R.string.coupon_detail_usingtime_not_now),
                            it.useAfterDayIncluded,
                            it.use_duration)
                }
                else -> ""
            }
        }

        useShopContent.text = mCouponItem.coupon?.store ?: ""

        // A null or empty remark hides the comment section. Nothing here makes it visible again,
        // so once hidden it stays hidden for the life of this view, even when later calls (such as
        // onTakeSuccess) bring a remark.
        mCouponItem.coupon.remark?.let {
            if (it != "") {
                commentContent.text = mCouponItem.coupon.remark
            } else {
                commentView.visibility = View.GONE
            }
        } ?: run { commentView.visibility = View.GONE }
    }

    override fun showFamilyDesc() {
        familyDesc.visibility = View.VISIBLE
    }

    override fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    override fun showLoading() {
        // Shown through the parent fragment manager with an empty tag.
        loadingDialog.value.show(parentFragmentManager, "")
    }

    override fun dismissLoading() {
        loadingDialog.value.dismiss()
    }

    override fun hideTakeButtonLoading() {
        takeButton.hideLoading()
    }



    override fun showTakeButton() {
        // Clicks within 1000 ms of the last one are ignored, so fast repeated taps don't send more
        // than one take request.
        val clickListener = object : DebouncedClickListener(1000) {
            override fun onDebouncedClick(view: View) {

                // Get user login status
                if (presenter.isLoggedIn()) {
                    presenter.getCouponItem()?.let {
                        presenter.takeCoupon(it)
                    }
                } else {
                    // The flag is set before leaving for login. It is saved in onSaveInstanceState
                    // and restored in onCreate, so it survives the trip to the login screen.
                    presenter.setTakeDirect(true)
                    AnalyticsTracker.navigateToLogin(activity, null, "", null)
                }
            }
        }
        val text = AppStrings.btn_coupon_take
        // The CMS button style is applied first. Then the text, enabled state and listener are set
        // on the same button.
        takeButton.also {
            CmsColor.getInstance().applyButtonStyle(it)
        }.run {
            setText(text)
            isEnabled = true
            setOnClickListener(clickListener)
        }
    }

    /**
     * The dialog has only a title, with the message set to null. Its button calls onBackPressed on
     * the host, which leaves the detail screen.
     */
    override fun showTakenOverDialog() {
        val msg = attachedActivity.getString(R.string.coupon_taked_over_dialog_title)
        val listener = DialogInterface.OnClickListener { _, _ -> attachedActivity.onBackPressed() }

        ErrorDialogFragment().apply {
            onClickListener = listener
            arguments = Bundle().apply {
                putString("title", msg)
                putString("message", null)
            }
        }.show(attachedActivity.supportFragmentManager, "com.torlanix.dialog.errorDialog")
    }

    override fun resetTakeButton() {
        takeButton.reset()
    }

    /**
     * The use state asks for confirmation before opening the using page with isAlreadyUsed false.
     */
    override fun setupUseButton(item: PhpCouponItem) {
        takeButton.showUseState(item, View.OnClickListener {
            BundleUtils.showConfirmDialog(
                    context,
                    getString(R.string.coupon_detail_dialog_confirm_use_msg),
                    DialogInterface.OnClickListener { _, _ -> openUsingPage(false) },
                    null)
        })
    }

    /**
     * The taken state opens the using page at once, with isAlreadyUsed true.
     */
    override fun setupTakenButton(item: PhpCouponItem) {
        takeButton.showTakenState(item, View.OnClickListener { openUsingPage(true) })
    }

    override fun hideCouponCount() {
        couponCount.visibility = View.GONE
    }

    override fun showMessage(msg: String) = BundleUtils.showMessageDialog(context, msg, null)

    /**
     * After a successful take, the button switches to the use state, the details are redrawn from
     * the returned item, and a success toast is shown.
     */
    override fun onTakeSuccess(item: PhpCouponItem) {
        setupUseButton(item)
        showCouponDetail(item)
        Logger.showToast(
                attachedActivity,
                getString(R.string.coupon_receive_success)
        )
    }

    override fun showVipBadge() {
        couponVipBadge.visibility = View.VISIBLE
        couponVipBadge.setText(R.string.coupon_vip_badge_text)
        // The badge background is built in code with a 2dp corner radius and a 32×19dp size. The
        // dp values are converted to pixels with the activity's display metrics.
        GradientDrawable().apply {
            cornerRadius = BundleUtils.dpToPx(2f, attachedActivity.resources.displayMetrics).toFloat()
            setSize(BundleUtils.dpToPx(32f, attachedActivity.resources.displayMetrics), BundleUtils.dpToPx(19f, attachedActivity.resources.displayMetrics))
        }.run {
            couponVipBadge.background = this
        }

        // Both color arguments are the same CMS-resolved badge color. The text color comes
        // separately from the theme's badge text key.
        BundleUtils.setViewColors(couponVipBadge,
                CmsColor.getInstance().resolveColor(ResourceImpl.getInstance().resources.getColor(BaseR.color.bg_buythenget_badge)),
                CmsColor.getInstance().resolveColor(ResourceImpl.getInstance().resources.getColor(BaseR.color.bg_buythenget_badge)))
        CmsColor.getInstance().getThemeColor(ThemeColorKey.badgeTextColor()).also {
            couponVipBadge.setTextColor(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(
                "com.torlanix.coupon.istakedirect",
                presenter.isTakeDirect()
        )
        // The take-direct flag is saved under the same key onCreate reads, so it survives
        // recreation after the login screen.
        super.onSaveInstanceState(outState)
    }

    /**
     * An already-used coupon is opened by its user_coupon_id, or 0L if the item or id is missing.
     * Otherwise the coupon id from the arguments is used. For example, true with user_coupon_id 55
     * passes 55, while false passes the detail's own coupon id.
     */
    private fun openUsingPage(isAlreadyUsed: Boolean) {
        val couponId = if (isAlreadyUsed) presenter.getCouponItem()?.coupon?.user_coupon_id ?: 0L else presenter.getCouponId()

        // AddStack puts the using page on the back stack, in the content_frame container and under
        // this fragment's class name. Pressing back returns here, and onResume then reloads the
        // coupon.
        FragmentStarter().apply {
            fragment = ShopCouponUsingFragment().apply {
                arguments = Bundle().apply {
                    putLong("com.torlanix.coupon.using.coupon.id", couponId)
                    putBoolean("com.torlanix.coupon.using.is.already.used", isAlreadyUsed)
                    putString("com.torlanix.coupon.using.coupon.type", "coupon")
                }
            }
            mode = FragmentStarter.Mode.AddStack
            tag = ShopCouponDetailFragment::class.java.simpleName
            containerId = R.id.content_frame
        }.also {
            it.start(activity)
        }
    }
}
