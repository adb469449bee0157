/*
 * Lists coupons fetched from the coupon repository by mainTab and subTab, with one row type per
 * group of statuses. load replaces the shared coupons list and refreshes the adapter, which reads
 * that list directly, and bindRow draws each row by its kind. Taking a coupon goes through
 * onExchange: a login check, the repository's collect, then an animation on the visible row or a
 * full reload. Every subscription is held in disposables, which is cleared when the view is
 * destroyed. Errors end in a dialog whose callback reloads the list.
 */
package app.coupon.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coupon.R
import app.coupon.view.CouponExchangeView
import app.coupon.view.CouponItemView
import app.coupon.view.OfflineCouponView
import app.coupon.view.OnExchangeClickListener
import app.coupon.view.PointExchangeCouponView
import app.nav.args.CouponListTabFragmentArgs
import app.nav.args.MyCouponTabFragmentArgs
import app.shop.base.util.navigator.AnalyticsTracker
import app.util.StringUtils
import com.torlanix.module.coupon.CouponModule
import com.torlanix.module.coupon.model.Coupon
import com.torlanix.module.coupon.model.CouponStatus
import com.torlanix.module.coupon.service.CollectCouponException
import com.torlanix.module.coupon.service.CouponProductRepository
import com.torlanix.module.coupon.service.CouponProductRepositoryFactory
import com.torlanix.module.coupon.service.CouponServiceFactory
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The shop's coupons of the kind `subTab` names, each row drawn by its state for the member:
 * "take" and the points exchange collect it, a tap opens its detail.
 */
open class CouponListTabFragment : Fragment(), OnExchangeClickListener {
    protected open val subTab: String? get() = CouponListTabFragmentArgs.fromBundle(requireArguments()).subTab
    protected open val mainTab: String get() = "list"

    private val disposables = CompositeDisposable()
    /**
     * Throws IllegalArgumentException when the coupon module has no component yet.
     */
    private val component get() = requireNotNull(CouponModule.getInstance().component)
    private lateinit var repository: CouponProductRepository
    lateinit var list: RecyclerView
    private lateinit var empty: View
    /**
     * Owned here and read by CouponRowAdapter by position, so change it only together with a
     * notify call.
     */
    val coupons = mutableListOf<Coupon>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.coupon_list_tab_fragment, container, false)
        // A new repository is built for each created view, before load, which needs it.
        repository = CouponProductRepositoryFactory.create(component.couponManagerProvider, component.couponDataProvider,
            CouponServiceFactory(component.contextProvider), component.couponApiProvider, component.couponCacheProvider).get()
        list = view.findViewById(R.id.coupon_list)
        empty = view.findViewById(R.id.coupon_list_empty)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = CouponRowAdapter()
        load()
        return view
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    fun load() {
        // ioToMain delivers the result on the main thread, where the list and the empty view are
        // touched.
        disposables.add(repository.getCoupons(mainTab, subTab).ioToMain().subscribe({
            coupons.clear()
            coupons.addAll(it)
            list.adapter?.notifyDataSetChanged()
            empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }, { showError(repository.errorMessage(it)) }))
    }

    /** Collects [coupon] as the coupon detail does; the row shows the result, or the refusal. */
    override fun onExchange(coupon: Coupon) {
        if (!StringUtils.isLoggedIn()) {
            AnalyticsTracker.toLogin(null, null).call(context)
            return
        }
        // Looks for the row now on screen that holds this very coupon object, compared by
        // identity. If that row is off screen or of another kind, row is null.
        val row = list.children.firstOrNull { (it as CouponItemView).coupon === coupon } as? CouponExchangeView
        row?.updateCoupon(coupon, true, false)
        // On failure, a CollectCouponException's server message is shown; otherwise the
        // repository's text for the error is shown.
        disposables.add(repository.collect(coupon).ioToMain().subscribe({
            // A visible row animates to its new look, as take-gift when the coupon is usable now;
            // without a row, the whole list is fetched again.
            if (row != null) row.exchangeAnimator?.showExchanged(row, usable(coupon)) else load()
        }, { showError((it as? CollectCouponException)?.serverMessage ?: repository.errorMessage(it)) }))
    }

    private fun showError(message: String) {
        // Without a context no dialog is shown; the callback handed to the dialog reloads the
        // list.
        component.couponManagerProvider.get().createErrorDialog(context ?: return, message) { _, _ -> load() }.show()
    }

    /**
     * A coupon is usable once the clock reaches its start time: with useStartDateTime 1000, now
     * 999 gives false and now 1000 gives true.
     */
    private fun usable(coupon: Coupon) = System.currentTimeMillis() >= coupon.useStartDateTime

    private fun bindRow(row: CouponItemView, coupon: Coupon) {
        row.setOnClickListener { AnalyticsTracker.openCouponDetail(it.context, coupon.masterId, coupon.slaveId, "arg_from_other") }
        when (row) {
            is CouponExchangeView -> {
                // Taken means already exchanged or collected. The third updateCoupon argument is
                // true only for a taken coupon that is already usable.
                val taken = coupon.isExchanged() || coupon.status == CouponStatus.Collected || coupon.status == CouponStatus.CollectedBeforeUseTime
                row.updateCoupon(coupon, false, taken && usable(coupon))
                // Reads as (taken and not usable) or BeforeCollectTime, so a coupon not yet
                // collectable also shows not-yet-started.
                if (taken && !usable(coupon) || coupon.status == CouponStatus.BeforeCollectTime) row.showNotYetStarted()
            }
            is PointExchangeCouponView -> {
                row.bindCoupon(coupon)
                // Only PointExchange enables the button; PointNotEnough rows are drawn but cannot
                // be tapped.
                row.exchangeButton.isEnabled = coupon.status == CouponStatus.PointExchange
                row.exchangeButton.setOnClickListener { onExchange(coupon) }
            }
            else -> {
                row.bindCoupon(coupon)
                // Statuses missing from OFFLINE_TEXTS keep the button text that bindCoupon left.
                OFFLINE_TEXTS[coupon.status]?.let { row.exchangeButton.setText(it) }
            }
        }
    }

    inner class CouponRowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = coupons.size

        /**
         * These numbers must match onCreateViewHolder and the type checks in bindRow. For example,
         * Collected gives 0 (a CouponExchangeView), PointNotEnough gives 1, and Used gives 2 (an
         * offline row).
         */
        override fun getItemViewType(position: Int) = when (coupons[position].status) {
            CouponStatus.Collectable, CouponStatus.Collected, CouponStatus.CollectedBeforeUseTime, CouponStatus.BeforeCollectTime -> 0
            CouponStatus.PointExchange, CouponStatus.PointNotEnough -> 1
            else -> 2
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = when (viewType) {
                // Only exchange rows report taps on take to this fragment.
                0 -> CouponExchangeView(parent.context).apply { setOnClickExchangeListener(this@CouponListTabFragment) }
                1 -> PointExchangeCouponView(parent.context)
                else -> OfflineCouponView(parent.context)
            }
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindRow(holder.itemView as CouponItemView, coupons[position])
    }

    private fun <T> Flowable<T>.ioToMain(): Flowable<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    companion object {
        /** What a row that can no longer be collected says, where "all redeemed" is not so. */
        private val OFFLINE_TEXTS = mapOf(
            CouponStatus.Used to R.string.detail_action_used,
            CouponStatus.Expired to R.string.coupon_list_item_status_expired,
            CouponStatus.AfterCollectTime to R.string.coupon_detail_no_action_reason_after_time,
        )
    }
}

/** The member's coupons of the kind `subTab` names: usable ones on "myecoupon", used or expired ones on "ecouponhistory". */
class MyCouponTabFragment : CouponListTabFragment() {
    override val subTab: String? get() = MyCouponTabFragmentArgs.fromBundle(requireArguments()).subTab
    /**
     * Falls back to myecoupon when the arguments carry no mainTab.
     */
    override val mainTab: String get() = requireArguments().getString("mainTab", "myecoupon")
}
