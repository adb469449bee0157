/*
 * The coupon detail screen. showProgress and hideProgress bracket a load, while showLoading,
 * dismissLoading and hideTakeButtonLoading bracket a take. The setup and reset methods set the
 * bottom button.
 */
package app.welcome.module.coupon.ui.detail

import com.torlanix.data.model.php.PhpCouponItem

/** What the in-store coupon's detail screen shows, as [ShopCouponDetailPresenter] drives it. */
interface ShopCouponDetailView {
    fun showCouponTitle(mCouponItem: PhpCouponItem)
    fun showCouponDetail(mCouponItem: PhpCouponItem)
    fun showFamilyDesc()
    fun showProgress()
    fun hideProgress()
    fun showLoading()
    fun dismissLoading()
    fun hideTakeButtonLoading()
    fun showTakeButton()
    fun showTakenOverDialog()
    fun resetTakeButton()
    fun setupUseButton(item: PhpCouponItem)
    fun setupTakenButton(item: PhpCouponItem)
    fun hideCouponCount()
    fun showMessage(msg: String)
    fun onTakeSuccess(item: PhpCouponItem)
    fun showVipBadge()
}
