/*
 * Runs the checkout's payment step inside a web view, records analytics as its pages load, and
 * links the page's pay button to Google Pay. onAttach fetches the cart data manager from the
 * service locator, and onCreate needs it to read the cart; onCreate also clears cookies and writes
 * a "trace-fr" cookie before the page loads. The page calls onClickPaymentButton through the
 * "android" JavaScript interface. That call moves to the main thread, reads the total from the
 * posted JSON and asks the shared GooglePayPayment handler for a wallet sheet. The wallet result
 * comes back through onActivityResult, which on success calls startPayment so the handler can pay
 * with a PaymentResultCallback.
 */
package com.torlanix.module.shoppingcart.ui.payready

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.gms.wallet.PaymentData
import com.torlanix.MainActivity
import com.torlanix.base.views.dialog.AlertDialogFragment
import com.torlanix.data.model.shoppingcart.v4.ShoppingCartV4
import com.torlanix.web.WebViewWithControlsFragment

import app.welcome.AppStrings
import app.core.adtrack.AdTrackIdStore
import app.welcome.analytics.Analytics
import app.core.base.checkout.finish.PayFinishHandler
import app.shop.base.config.AppConfig
import payment.model.PayType
import app.module.router.ShoppingCartDataManager
import app.core.base.tracking.PurchaseTracker
import app.image.Flagged
import app.image.LocaleCurrencyHelper
import app.image.startsWithIgnoreCase
import app.image.dialog.BundleUtils
import app.core.base.util.theme.CmsColor
import app.core.context.AppContextHolder
import app.urlparse.CollectionUtils
import app.urlparse.Logger
import app.core.module.shoppingcart.R
import app.core.module.shoppingcart.ServiceLocator
import app.core.module.shoppingcart.di.ShoppingCartComponent
import app.core.module.shoppingcart.host.ShoppingCartHost
import app.core.module.shoppingcart.payment.GooglePayPayment
import app.core.module.shoppingcart.payment.PaymentMethod
import app.core.module.shoppingcart.payment.PaymentMethodHandler
import app.core.module.shoppingcart.payment.PaymentProvider
import app.core.module.shoppingcart.ui.payready.PayReadyViewModel
import app.core.module.shoppingcart.ui.payready.PayUrlResolver
import app.core.module.shoppingcart.ui.payready.PaymentDataObserver
import app.core.module.shoppingcart.ui.payready.PaymentResultCallback

import java.math.BigDecimal
import java.util.Locale

import org.json.JSONObject

/**
 * Fields are declared between the methods. viewModel is built on first access, and the companion's
 * viewModelOf exposes it.
 */
class PayReadyFragment : WebViewWithControlsFragment(), Flagged {
    private val viewModel: PayReadyViewModel by lazy {
        PayReadyViewModel()
    }
    /**
     * Set in onAttach. Reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var shoppingCartDataManager: ShoppingCartDataManager
    /**
     * Returns true after showing a "back to home" confirmation while the web view is on a finish
     * page that is not a choose page; otherwise the result comes from super. For example,
     * ".../Pay/Finish?TradesOrderCode=9" shows the dialog, while ".../choose/pay/finish" falls
     * through to super.
     */
    override fun isEnabled(): Boolean {
            val url = webView?.url
            // This check is case-sensitive, while the inner check lowercases the URL. A URL that
            // has only "/pay/finish" in lower case never reaches the dialog.
            if (url != null && url.contains("/Pay/Finish")) {
                val lowerCaseUrl = url.lowercase(Locale.getDefault())
                // Leaving the finish page asks whether to go back to the home page
                if (!(lowerCaseUrl.contains("/choose") && lowerCaseUrl.contains("/pay/finish"))) {
                    // Throws if the fragment is no longer attached to an activity.
                    val activity = activity!!
                    val message = activity.getString(R.string.PayReady_msg)
                    val positiveClickListener = DialogInterface.OnClickListener { _, _ ->
                        val intent = Intent(this@PayReadyFragment.activity, MainActivity::class.java)
                        // CLEAR_TOP removes any activities above an existing MainActivity, so the
                        // user returns to the home screen instead of stacking a new one.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    }
                    val positiveText = activity.getString(R.string.PayReady_backToHome)
                    val negativeText = activity.getString(AppStrings.cancel)
                    val dialogFragment = AlertDialogFragment()
                    val bundle = Bundle()
                    bundle.putString("title", null)
                    bundle.putString("message", message)
                    // The dialog cannot be dismissed by back or an outside tap, only by one of its
                    // two buttons.
                    bundle.putBoolean("cancelable", false)
                    bundle.putString("positiveButtonText", positiveText)
                    bundle.putString("negativeButtonText", negativeText)
                    dialogFragment.arguments = bundle
                    dialogFragment.positiveClickListener = positiveClickListener
                    // Cancel only closes the dialog and leaves the user on the finish page.
                    dialogFragment.negativeClickListener = DialogInterface.OnClickListener { _, _ -> }
                    dialogFragment.show(activity.supportFragmentManager, "com.torlanix.dialogs.alertDialog")
                    return true
                }
            }
            return super.isEnabled()
        }
    private var paymentHandler: PaymentMethodHandler? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // The default is true, so both a missing flag and missing arguments reset the cookies;
        // only an explicit false skips this.
        if (arguments?.getBoolean("reinit.cookie.with.adtrack.id", true) != false) {
            activity?.let {
                val store = AdTrackIdStore(it)
                val cookieManager = CookieManager.getInstance()
                // Every cookie is removed before the sync and before "trace-fr" is written, so the
                // tracking cookie is set on an empty store.
                cookieManager.removeAllCookie()
                CollectionUtils.syncCookies(it)
                // There are three outcomes. A valid id becomes the cookie value. An invalid id, or
                // no id at all, records the source as "direct" and writes "direct" as the cookie,
                // scoped to the configured domain with path "/".
                if (store.isAdTrackIdAvailable) {
                    if (store.isAdTrackIdValid) {
                        CollectionUtils.setCookie(
                            AppContextHolder.getAppContext(),
                            "trace-fr",
                            store.adTrackId,
                            AppConfig.instance.domain,
                            "/"
                        )
                    } else {
                        store.saveSource("direct")
                        CollectionUtils.setCookie(
                            AppContextHolder.getAppContext(),
                            "trace-fr",
                            "direct",
                            AppConfig.instance.domain,
                            "/"
                        )
                    }
                } else {
                    store.saveSource("direct")
                    CollectionUtils.setCookie(
                        AppContextHolder.getAppContext(),
                        "trace-fr",
                        "direct",
                        AppConfig.instance.domain,
                        "/"
                    )
                }
            }
        }
        // onAttach runs before onCreate, so the data manager is already set here. The cart is read
        // before super.onCreate.
        shoppingCart = shoppingCartDataManager.shoppingCart
        super.onCreate(savedInstanceState)
    }

    /**
     * Set by the first pay page load, so later reloads record the pay event only once per fragment
     * instance.
     */
    private var payPageTracked: Boolean = false
    /**
     * Guards the whole finish handling in onPageStarted. It is set before the context check, so a
     * missing context means the handling is never retried.
     */
    private var payFinishHandled: Boolean = false
    /**
     * Guards only the finish event, which sits inside the payFinishHandled branch.
     */
    private var payFinishTracked: Boolean = false
    private var shoppingCart: ShoppingCartV4? = null
    /**
     * Stays null when the activity is not a ShoppingCartHost, and is passed as is to
     * PayUrlResolver.
     */
    private var cartHost: ShoppingCartHost? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as? ShoppingCartHost)?.let { cartHost = it }

        // Read again after the activity exists. When the cart is null, no checkout-step, pay type
        // or shipping analytics are sent.
        shoppingCart = shoppingCartDataManager.shoppingCart
        shoppingCart?.let { cart ->
            Analytics.trackCheckoutStep(3, getString(R.string.fa_payment_shipment))

            val payType = cart.shoppingCartData.selectedCheckoutPayTypeGroup
            val payTypeId = payType.statisticsTypeDef
            Analytics.trackPayType(payTypeId)

            val shippingType = cart.shoppingCartData.selectedCheckoutShippingTypeGroup
            val shippingId = shippingType.shippingProfileTypeDef
            Analytics.trackShippingType(shippingId)
        }
    }

    /**
     * Assigned in onCreateView. onPageStarted uses it, so a page event before the view exists
     * would throw.
     */
    private lateinit var topView: View
    /**
     * Shared no-op listener for the cancel button of the Google Pay failure dialog.
     */
    private val negativeClickListener = DialogInterface.OnClickListener { _, _ -> }
    /**
     * Needs a live view, because viewLifecycleOwner throws without one. A null url is stored as
     * "". With no payment handler set, the observer and url are still set but nothing is paid.
     */
    fun startPayment(paymentData: PaymentData) {
        viewModel.paymentData.observe(viewLifecycleOwner, PaymentDataObserver(this))

        viewModel.url = url ?: ""
        paymentHandler?.pay(paymentData, PaymentResultCallback(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is passed to the handler, which decides whether the result is its
        // own. Before any Google Pay click the handler is null and results are ignored.
        paymentHandler?.onActivityResult(
            requestCode,
            resultCode,
            data,
            object : PaymentMethodHandler.PaymentCallback {
                override fun onSuccess(paymentData: PaymentData) {
                    // Hides the progress indicator before the payment is handed on.
                    dismissProgress()
                    this@PayReadyFragment.startPayment(paymentData)
                }

                override fun onCancel() {
                    Logger.error("user cancel")
                }

                // Shows a dialog whose confirm button tries to open the Google Pay app, using the
                // package name from AppConfig.
                override fun onFailure(msg: String) {
                    Logger.error("onRequestPaymentResult onFailure = $msg")
                    BundleUtils.showDialog(
                        context = context,
                        title = null,
                        message = context?.getString(R.string.shoppingcart_google_pay_not_available),
                        okText = context?.getString(R.string.shoppingcart_google_pay_not_available_positive_title),
                        okClickListener = DialogInterface.OnClickListener { _, _ ->
                            val packageName = AppConfig.instance.getPaymentAppInfo(PayType.GooglePay)?.packageName
                            // The intent stays null when no package info is configured (the !!
                            // throws and is caught) or when the app is not installed. In both
                            // cases nothing is opened.
                            var intent: Intent? = null
                            try {
                                val packageManager = context?.packageManager
                                if (packageManager != null) {
                                    intent = packageManager.getLaunchIntentForPackage(packageName!!)
                                }
                            } catch (e: Exception) {
                                // nothing to open when the app cannot be resolved
                            }
                            if (intent != null) {
                                startActivity(intent)
                            }
                        },
                        cancelText = context?.getString(R.string.shoppingcart_google_pay_not_available_negative_title),
                        cancelClickListener = negativeClickListener,
                        isCancelable = false,
                        dismissListener = null
                    )
                }
            }
        )
    }

    override fun onAttach(context: Context) {
        // The cast throws ClassCastException if the locator's component is not a
        // ShoppingCartComponent. The manager is set before super.onAttach, ahead of onCreate.
        val component = ServiceLocator.getInstance().shoppingCartComponent as ShoppingCartComponent
        shoppingCartDataManager = component.shoppingCartDataManager
        super.onAttach(context)
    }

    /**
     * WebView calls JavaScript interface methods on a background thread, so the work is posted to
     * the main looper before it touches the context or UI.
     */
    @JavascriptInterface
    fun onClickPaymentButton(payProcessDataStr: String, paymentType: String) {
        Handler(Looper.getMainLooper()).post { requestPayment(payProcessDataStr, paymentType) }
    }

    private fun requestPayment(payProcessDataStr: String, paymentType: String) {
        // The raw JSON is stored before the type check, so other payment types still update the
        // view model.
        viewModel.payProcessData.json = payProcessDataStr
        if (paymentType == PaymentMethod.GooglePay.toString()) {
            val context = context!!
            // An existing GooglePayPayment in the shared provider is reused; any other provider is
            // replaced.
            if (PaymentProvider.instance == null ||
                PaymentProvider.instance !is GooglePayPayment
            ) {
                PaymentProvider.instance = GooglePayPayment(context)
            }
            paymentHandler = PaymentProvider.instance
            // the kept handler opens the wallet from this pay step, not the one it was made for
            (paymentHandler as GooglePayPayment).context = context

            // Expects a shape like {"ShoppingCartV2":{"TotalPayment":1234.5}}. A missing key
            // throws JSONException, which is not caught here.
            val payProcessDataJsonObject: JSONObject = JSONObject(payProcessDataStr)
            val shoppingCartV2 = payProcessDataJsonObject.getJSONObject("ShoppingCartV2")
            val totalPayment = shoppingCartV2.getDouble("TotalPayment")
            // Goes through toString, so 1234.5 becomes exactly 1234.5 and not the long binary
            // expansion BigDecimal(double) would give.
            val price = BigDecimal(totalPayment.toString())
            paymentHandler?.requestPayment(
                price,
                LocaleCurrencyHelper.getDefaultCurrencyCode()
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so layout params on the layout's root tag are not applied.
        val view: View = inflater.inflate(R.layout.shoppingcart_write_info, null)

        val root = view.findViewById<LinearLayout>(R.id.shoppingcart_write_info_root)

        // The step tab is visible only on the pay page; onPageStarted toggles it.
        topView = root.findViewById<View>(R.id.cl_shoppingcart_step_tab)

        val step3Text = root.findViewById<TextView>(R.id.tv_shoppingcart_step3)
        val step3Progress = root.findViewById<View>(R.id.view_shoppingcart_step3_progress)
        context?.let {
            // Marks step 3 as the current step. The red resource color is passed through CmsColor,
            // and the returned color is used for both the text and the progress bar.
            step3Text.setTextColor(CmsColor.getInstance().getColor(ContextCompat.getColor(it, R.color.cms_color_regularRed)))
            step3Progress.setBackgroundColor(CmsColor.getInstance().getColor(ContextCompat.getColor(it, R.color.cms_color_regularRed)))
        }

        // The super view, which holds the web view, is appended below the step tab. It is created
        // first so webView exists for the next line.
        root.addView(super.onCreateView(inflater, container, savedInstanceState))
        // Exposes onClickPaymentButton to page scripts as the "android" object.
        webView?.addJavascriptInterface(this, "android")
        return view
    }

    override fun createWebViewClient(): WebViewClient = PayWebViewClient()

    inner class PayWebViewClient : WebClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Reports that loading is done after the base client has handled the event.
            this@PayReadyFragment.onLoadingFinished()
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            val fragment = this@PayReadyFragment

            // Pay-page loads always record a screen view, but the pay event only once.
            if (startsWithIgnoreCase(url, "/Pay?k=")) {
                Analytics.trackScreen(fragment.getString(AppStrings.ga_fillin_shoppingcart_data))
                if (!payPageTracked) {
                    payPageTracked = true
                    Analytics.trackEvent(fragment.getString(R.string.fa_pay), null, null, false)
                }
            } else if (startsWithIgnoreCase(url, "/Pay/Finish")) {
                // Finish handling runs once per fragment instance even if the finish page reloads.
                if (!payFinishHandled) {
                    payFinishHandled = true
                    fragment.context?.let { context ->
                        PayFinishHandler.getInstance(context).handle()
                        shoppingCart?.let { cart ->
                            Analytics.trackScreen(fragment.getString(AppStrings.ga_shoppingcart_pay_finish))
                            if (!payFinishTracked) {
                                payFinishTracked = true
                                Analytics.trackEvent(fragment.getString(R.string.fa_pay_finish), null, null, false)
                            }
                            // Records the purchase with no extra data.
                            PurchaseTracker.instance.trackPurchase(null)
                            // Order analytics are sent only when the finish URL carries a
                            // TradesOrderCode query parameter.
                            val queryMap = CollectionUtils.parseQuery(url)
                            if (queryMap.containsKey("TradesOrderCode")) {
                                Analytics.trackPayFinish(
                                    context,
                                    cart,
                                    queryMap["TradesOrderCode"]
                                )
                                Analytics.trackOrder(
                                    cart,
                                    queryMap["TradesOrderCode"]
                                )
                            }
                        }
                    }
                }
            }

            // On the pay page the step tab is shown and the progress indicator is hidden. Every
            // other page hides the tab.
            if (startsWithIgnoreCase(url, "/Pay?k=")) {
                topView.visibility = View.VISIBLE
                fragment.dismissProgress()
            } else {
                topView.visibility = View.GONE
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // A resolved handler takes over navigation, and the load is consumed by returning
            // true. If it throws, or nothing resolves, the base client decides.
            val handler = PayUrlResolver().resolve(cartHost, url, null)
            if (handler != null) {
                try {
                    handler.handlePageNavigationAction(activity, this@PayReadyFragment, view, url)
                    return true
                } catch (e: Exception) {
                    // falls back to the default handling below
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * Static entry points for Java callers, giving access to the private viewModel and to
     * startPayment.
     */
    companion object {
        @JvmStatic
        fun startPayment(
            payReadyFragment: PayReadyFragment,
            paymentData: PaymentData
        ) {
            payReadyFragment.startPayment(paymentData = paymentData)
        }

        @JvmStatic
        fun viewModelOf(payReadyFragment: PayReadyFragment): PayReadyViewModel {
            return payReadyFragment.viewModel
        }
    }
}
