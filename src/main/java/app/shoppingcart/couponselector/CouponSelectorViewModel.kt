/*
 * Holds the coupon selector's state and runs its server calls, exposing each outcome as LiveData
 * for observers to turn into a list, a spinner, messages and dialogs. A keyed-in code enters
 * through getCoupon. Promo and referral codes then go to dispatchPromoCode, and every other answer
 * goes to handleDispatchResponse. A taken e-coupon or shipping coupon triggers dispatchAndRefresh,
 * which reloads the list through fetchCouponSelectorData. Each entry point posts loading as true
 * first. The flag is cleared either by getCoupon itself or by the finally block of the fetch.
 */
package app.shoppingcart.couponselector

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlanix.data.model.apiresponse.ReturnCode
import app.core.livedata.StoreLocationIdLiveData
import app.module.router.ShoppingCartDataManager
import app.promo.points.PriceFormatHelper
import app.core.base.checkout.finish.PayFinishHandler
import app.shoppingcart.R
import app.shoppingcart.couponselector.data.item.CouponItem
import app.shoppingcart.couponselector.data.item.CouponSelectorRequest
import com.torlanix.data.model.ecoupon.DispatchCodeResponse
import com.torlanix.data.model.ecoupon.DispatchCodeType
import kotlinx.coroutines.launch
import app.util.StringUtils
import java.math.BigDecimal

class CouponSelectorViewModel(
  val repository: CouponSelectorRepository
) : ViewModel() {

  /**
   * In this class only fetchCouponSelectorData writes this, using value rather than postValue.
   * That works because viewModelScope runs on the main thread. couponItems is the read-only view
   * of it.
   */
  val mutableCouponItems = MutableLiveData<List<CouponItem>>()
  val couponItems: LiveData<List<CouponItem>> get() = mutableCouponItems

  /**
   * Starts false, so no spinner shows before the first request.
   */
  val mutableLoading = MutableLiveData(false)
  val loading: LiveData<Boolean> get() = mutableLoading

  val mutableSuccessMessage = StoreLocationIdLiveData<MessageEvent>()
  val mutableErrorMessage = StoreLocationIdLiveData<ErrorEvent>()

  val mutableDialog = StoreLocationIdLiveData<DialogEvent>()
  val mutableNoticeDialog = StoreLocationIdLiveData<DialogEvent>()

  val mutableBackEvent = StoreLocationIdLiveData<CloseEvent>()

  val mutableRefreshEvent = StoreLocationIdLiveData<RefreshEvent>()

  fun fetchCouponSelectorData() {
    mutableLoading.postValue(true)
    viewModelScope.launch {
      try {
        // A failing fetch is only logged, so the list keeps its previous value.
        mutableCouponItems.value = repository.fetchCoupons(
          request = CouponSelectorRequest(repository.context)
        )
      } catch (e: Exception) {
        StringUtils.logException(e)
      } finally {
        // Runs on both success and failure. This is also what clears the loading flag that
        // dispatchAndRefresh set.
        mutableLoading.postValue(false)
      }
    }
  }

  /**
   * Refetches after the executor task finishes; the fetch clears the loading flag when it ends.
   */
  fun dispatchAndRefresh() {
    mutableLoading.postValue(true)
    // Reloads the coupon list once the repository task has finished
    repository.executor.execute(
      FetchCouponsTask(repository) {
        fetchCouponSelectorData()
      }
    )
  }

  /**
   * Sends a keyed-in code. A promo or referral code is then worked out against the cart; any other
   * answer (a coupon taken, or the server's refusal) goes to [handleDispatchResponse].
   */
  fun getCoupon(code: String) {
    mutableLoading.postValue(true)
    viewModelScope.launch {
      // If the dispatch throws, the spinner is cleared and the coroutine returns, so neither
      // branch below runs and the failure only reaches the log.
      val response = try {
        repository.dispatchCode(code)
      } catch (e: Exception) {
        StringUtils.logException(e)
        mutableLoading.postValue(false)
        return@launch
      }
      // A null response counts as having an empty message. Its branch is then decided only by the
      // type that DispatchCodeType.from returns.
      val promoCodeType = DispatchCodeType.from(response?.dispatchResult?.promoCodeType)
      // Only a reply with no server message for a promo or referral code goes on to the cart
      // calculation. A message, or any other type, goes to handleDispatchResponse.
      if (response?.message.isNullOrEmpty() &&
        (promoCodeType == DispatchCodeType.PromoCode || promoCodeType == DispatchCodeType.ReferralCode)
      ) {
        // dispatchPromoCode has no catch of its own, so its exceptions are logged here and the
        // spinner below is still cleared.
        try {
          dispatchPromoCode(code)
        } catch (e: Exception) {
          StringUtils.logException(e)
        }
        mutableLoading.postValue(false)
      } else {
        // Cleared before handing over. A taken coupon then posts loading as true again through
        // dispatchAndRefresh.
        mutableLoading.postValue(false)
        handleDispatchResponse(response)
      }
    }
  }

  fun handleDispatchResponse(response: DispatchCodeResponse?) {
    val promoCodeType = DispatchCodeType.from(response?.dispatchResult?.promoCodeType)
    // Uses the same test as getCoupon. With no server message, an e-coupon or shipping coupon
    // counts as taken, so the list is refetched and a success message is posted.
    if (response?.message.isNullOrEmpty() &&
      (promoCodeType == DispatchCodeType.ECoupon || promoCodeType == DispatchCodeType.ShippingCoupon)
    ) {
      dispatchAndRefresh()
      mutableSuccessMessage.postValue(
        MessageEvent(
          repository.context.getString(
            R.string.shoppingcart_coupon_selector_dispatch_ecoupon_success
          )
        )
      )
    } else {
      // Any other answer, such as a refusal carrying a server message, becomes a notice whose
      // callback does nothing. A missing message is replaced by an empty string.
      mutableNoticeDialog.postValue(
        DialogEvent(response?.message ?: "") {
        }
      )
    }
  }

  suspend fun dispatchPromoCode(promoCode: String) {
    val calculatePromoCodeResponse = repository.calculatePromoCode(promoCode)
    val calculatePromoCodeResult = calculatePromoCodeResponse?.data

    when (ReturnCode.from(calculatePromoCodeResponse?.returnCode)) {
      ReturnCode.Success -> {
        // A Success whose result is not matched (false or null) posts nothing further. getCoupon
        // then only clears the spinner.
        if (calculatePromoCodeResult?.isMatched == true) {
          // The code is stored in both PayFinishHandler and the cart data manager before the
          // Calculate update is requested.
          PayFinishHandler(repository.context).promoCode = promoCode
          repository.shoppingCartDataManager.promoCode = promoCode
          repository.shoppingCartDataManager.update(ShoppingCartDataManager.Action.Calculate)

          // If e-coupons can still be used with the code, the selector closes right after a
          // success message. Otherwise the user first gets a notice, and its callback posts the
          // close event.
          if (calculatePromoCodeResult.canUseECoupon == true) {
            mutableSuccessMessage.postValue(
              MessageEvent(
                repository.context.getString(
                  R.string.shoppingcart_coupon_selector_dispatch_referral_code_success
                )
              )
            )
            mutableBackEvent.postValue(CloseEvent())
          } else {
            mutableNoticeDialog.postValue(
              DialogEvent(
                repository.context.getString(
                  R.string.shoppingcart_coupon_selector_dispatch_referral_code_success_without_promotion
                )
              ) {
                mutableBackEvent.postValue(CloseEvent())
              }
            )
          }
        }
      }

      ReturnCode.EXECEPTION_FAIL -> {
        // A missing reach price falls back to zero, so the message can still be formatted with a
        // currency symbol.
        val reachPrice = calculatePromoCodeResult?.reachPrice ?: BigDecimal.ZERO
        mutableErrorMessage.postValue(
          ErrorEvent(
            repository.context.getString(
              R.string.shoppingcart_coupon_selector_dispatch_referral_code_not_match_price,
              PriceFormatHelper.create(reachPrice).apply { withCurrencySymbol = true }.toString()
            )
          )
        )
      }
      else -> {
        // Any other return code shows the server's own message.
        mutableErrorMessage.postValue(ErrorEvent(calculatePromoCodeResponse?.message ?: ""))
      }
    }
  }
}
