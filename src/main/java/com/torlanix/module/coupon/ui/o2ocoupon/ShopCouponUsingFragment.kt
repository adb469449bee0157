/*
 * Shows one coupon's name while it is used. onViewCreated reads the coupon id and the already-used
 * flag from the arguments and calls CouponRepository.useCoupon on the io scheduler. On the main
 * thread it writes the result's coupon name into the title, or on failure shows the repository's
 * error message through BundleUtils.showMessage. The subscription is kept in a CompositeDisposable
 * cleared in onDestroyView, so a result arriving after the view is gone is not delivered.
 */
package com.torlanix.module.coupon.ui.o2ocoupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.image.dialog.BundleUtils
import app.welcome.module.coupon.ui.detail.CouponRepository
import com.torlanix.module.coupon.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The coupon in use, to show the staff: uses the coupon of "com.torlanix.coupon.using.coupon.id"
 * at the shop, or, when "com.torlanix.coupon.using.is.already.used", shows the member's used
 * coupon of that id again.
 */
class ShopCouponUsingFragment : Fragment() {
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.shop_coupon_using_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if the fragment has no arguments; a missing key reads as 0 or
        // false.
        val args = requireArguments()
        val repository = CouponRepository(requireActivity())
        val title = view.findViewById<TextView>(R.id.shop_coupon_using_title)
        disposables.add(repository.useCoupon(args.getLong("com.torlanix.coupon.using.coupon.id"), args.getBoolean("com.torlanix.coupon.using.is.already.used"))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ title.text = it.coupon.name }, { BundleUtils.showMessage(context, repository.errorMessage(it), null) }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }
}
