/*
 * Every call runs on the io scheduler and answers on the main thread. Each subscription is held in
 * one CompositeDisposable that clear empties. couponItem holds the latest coupon, whether it came
 * from a load or a take, and each step is passed to the view.
 */
package app.welcome.module.coupon.ui.detail

import android.app.Activity
import android.content.Intent
import app.util.StringUtils
import app.welcome.analytics.Analytics
import com.torlanix.data.model.php.PhpCouponItem
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Loads the coupon and sets the bottom button by the member's taking: take while some are left,
 * use once taken, show again once used. A take-direct coupon is taken as soon as it loads for a
 * logged-in member.
 */
class ShopCouponDetailPresenterImpl(
    private val view: ShopCouponDetailView,
    private val repository: CouponRepository,
    private val couponId: Long,
) : ShopCouponDetailPresenter {
    /**
     * clear disposes the held calls but keeps the container open, so later loads and takes still
     * work.
     */
    private val disposables = CompositeDisposable()
    private var couponItem: PhpCouponItem? = null
    /**
     * Read when the coupon loads; takeCoupon resets it, so one setting triggers at most one
     * automatic take.
     */
    private var takeDirect = false

    override fun getCouponId() = couponId

    override fun getCouponItem() = couponItem

    override fun setTakeDirect(takeDirect: Boolean) {
        this.takeDirect = takeDirect
    }

    override fun isTakeDirect() = takeDirect

    override fun isLoggedIn() = StringUtils.isLoggedIn()

    override fun loadData() {
        view.showProgress()
        disposables.add(repository.getCoupon(couponId).ioToMain().subscribe({ item ->
            couponItem = item
            view.hideProgress()
            view.showCouponTitle(item)
            view.showCouponDetail(item)
            if (item.coupon.is_family) view.showFamilyDesc()
            if (item.coupon.is_vip) view.showVipBadge()
            // A coupon without a count limit shows no remaining count.
            if (item.coupon.count_limit == null) view.hideCouponCount()
            // Checked in order: used, then taken (it has a member coupon id), then none left. A
            // used coupon therefore gets its taken button even when none are left. A missing limit
            // counts as 1, so it falls to the take branch, while a limit of 0 resets the take
            // button.
            when {
                item.coupon.is_used -> view.setupTakenButton(item)
                item.coupon.user_coupon_id != null -> view.setupUseButton(item)
                (item.coupon.count_limit ?: 1) <= 0 -> view.resetTakeButton()
                else -> {
                    view.showTakeButton()
                    // The automatic take needs a logged-in member; otherwise the member presses
                    // the take button.
                    if (takeDirect && isLoggedIn()) takeCoupon(item)
                }
            }
        }, { error ->
            view.hideProgress()
            view.showMessage(repository.errorMessage(error))
        }))
    }

    override fun takeCoupon(item: PhpCouponItem) {
        // Cleared before the call, so a later reload does not take again.
        takeDirect = false
        view.showLoading()
        disposables.add(repository.takeCoupon(item.content.id).ioToMain().subscribe({ taken ->
            couponItem = taken
            view.dismissLoading()
            view.hideTakeButtonLoading()
            Analytics.trackEvent("coupon", "take", taken.content.id.toString())
            view.onTakeSuccess(taken)
        }, { error ->
            view.dismissLoading()
            view.hideTakeButtonLoading()
            // A refusal with the TAKEN_OVER code (none left) resets the button and shows its
            // dialog. Any other refusal, or a call that failed, shows errorMessage.
            if (error is ShopCouponException && error.isTakenOver) {
                view.resetTakeButton()
                view.showTakenOverDialog()
            } else {
                view.showMessage(repository.errorMessage(error))
            }
        }))
    }

    /** "yyyy-MM-dd HH:mm:ss" as "yyyy/MM/dd"; empty for none, unchanged for another form. */
    override fun formatDate(date: String?): String {
        date ?: return ""
        return try {
            // Both patterns use Locale.US, so digits parse and print alike on any device.
            SimpleDateFormat("yyyy/MM/dd", Locale.US).format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date)!!)
        } catch (e: ParseException) {
            date
        }
    }

    override fun share(activity: Activity, description: String, link: String, id: Long) {
        // The shared text is the description, a line break, then the link.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "$description\n$link")
        activity.startActivity(Intent.createChooser(send, null))
    }

    override fun clear() {
        disposables.clear()
    }

    /**
     * Shared by loadData and takeCoupon.
     */
    private fun <T> Flowable<T>.ioToMain(): Flowable<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
