package app.urlparse

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.image.ShopType
import app.module.call.PhoneCall
import app.shop.base.config.AppConfig
import app.shop.launcher.FragmentRoute
import app.shop.launcher.IntentRoute
import app.shop.message.MessageType
import app.shop.sort.SortOrder
import app.shop.thirdparty.ThirdPartyLinkRoute
import app.shop.ws.TorlaNixWSConfig
import app.shop.ws.display.ListMode
import app.shop.ws.filter.model.SalePageFilter
import app.welcome.Session
import app.welcome.SessionPreferences
import app.welcome.framework.storage.auth.AuthPrefs
import com.torlanix.MainActivity
import com.torlanix.activity.ActivityDetailActivity
import com.torlanix.brivanor.BrivanorSettingFragment
import com.torlanix.brivanor.v2.BrivaNorFragmentV2
import com.torlanix.category.SalePageListFragment
import com.torlanix.o2oshop.newlocation.O2OLocationListFragment
import com.torlanix.reward.RewardPointTabFragment
import com.torlanix.utils.SalePageProductTagsArgument
import com.torlanix.web.BindingFavoriteLocationFragment
import com.torlanix.web.MyInvoiceDetailFragment
import com.torlanix.web.MyTradesOrderDetailFragment
import com.torlanix.web.MyTradesOrderFragment
import com.torlanix.web.QuestionInsertFragment
import com.torlanix.web.RegularOrderFragment
import com.torlanix.web.WebViewWithControlsFragment

/**
 * Collection helpers, and the calls that open the app's screens: a fragment opens in the
 * content-holder activity, a page the app has no screen for opens as the shop's web page.
 */
object CollectionUtils {

    /**
     * Removes the elements [filter] accepts, in place; true when any was removed.
     */
    @JvmStatic
    fun <T> removeIf(list: MutableCollection<T>, filter: (T) -> Boolean): Boolean {
        var removed = false
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (filter(iterator.next())) {
                iterator.remove()
                removed = true
            }
        }
        return removed
    }

    @JvmStatic
    fun <T> toList(array: Array<T>): List<T> = array.toList()

    /** The session of the registered device, from its stored guid and auth cookie. */
    @JvmStatic
    fun createSession(app: Application): Session {
        val uAuth = AuthPrefs.from(app).prefs.getString("com.torlanix.cookie.uauth", null)
        return Session(SessionPreferences().guid, uAuth)
    }

    /** The product page's extras, under the keys the product page reads. */
    private const val PRODUCT = "com.torlanix.base.utils.navigator.argument.provider.ProductPageArgumentProvider"
    const val PRODUCT_PAGE = "com.torlanix.product.ProductPageActivity"
    const val CUSTOM_PAGE = "com.torlanix.cms.CustomPageFragment"
    const val HIDDEN_PAGE = "com.torlanix.cms.HiddenSalePageFragment"

    private fun shopPage(path: String) = "https://" + AppConfig.instance.shopDomain + path

    @JvmStatic
    fun openFragment(className: String, args: Bundle?): PhoneCall = FragmentRoute(className, args)

    @JvmStatic
    fun openFragmentClass(fragmentClass: Class<out Fragment>, args: Bundle?): PhoneCall =
        FragmentRoute(fragmentClass.name, args)

    @JvmStatic
    fun openHome(): PhoneCall = IntentRoute().apply { targetClass = MainActivity::class.java }

    /** The home page, told which of its items was tapped. */
    @JvmStatic
    fun openHomeTab(position: Int): PhoneCall = IntentRoute().apply {
        targetClass = MainActivity::class.java
        extras = Bundle().apply { putInt("com.torlanix.extra.homeTab", position) }
    }

    @JvmStatic
    fun openWebView(url: String?): PhoneCall =
        openFragmentClass(WebViewWithControlsFragment::class.java, Bundle().apply { putString(WebViewWithControlsFragment.ARG_URL, url) })

    /** Opens [url] as the shop's web page, or outside the app when [external]. */
    @JvmStatic
    fun openUrl(context: Context, url: String?, external: Boolean) {
        (if (external) ThirdPartyLinkRoute(url) else openWebView(url)).call(context)
    }

    @JvmStatic
    fun openSalePage(salePageId: Int): PhoneCall = openProductPage(salePageId, null)

    @JvmStatic
    fun openSalePageByCode(code: String?): PhoneCall = openProductPage(0, code)

    private fun openProductPage(salePageId: Int, code: String?): PhoneCall = IntentRoute().apply {
        className = PRODUCT_PAGE
        extras = Bundle().apply {
            putInt("$PRODUCT.SalePageId", salePageId)
            putString("$PRODUCT.Code", code)
        }
    }

    @JvmStatic
    fun openSalePageList(categoryId: Int, shopType: ShopType?, listMode: ListMode?, sortOrder: SortOrder?): PhoneCall =
        openFragmentClass(SalePageListFragment::class.java,
            SalePageListFragment.newInstance(categoryId, shopType, listMode, sortOrder).arguments)

    @JvmStatic
    fun openFilteredSalePageList(
        categoryId: Int, shopType: ShopType?, listMode: ListMode?, sortOrder: SortOrder?,
        filter: SalePageFilter?, tags: SalePageProductTagsArgument?
    ): PhoneCall {
        val args = SalePageListFragment.newInstance(categoryId, shopType, listMode, sortOrder).arguments
        args?.putSerializable(SalePageListFragment.ARG_FILTER, filter)
        args?.putParcelable(SalePageListFragment.ARG_PRODUCT_TAGS, tags)
        return openFragmentClass(SalePageListFragment::class.java, args)
    }

    @JvmStatic
    fun openCustomPage(pageCode: String?): PhoneCall = openFragment(CUSTOM_PAGE, Bundle().apply {
        putString("CustomPageHashCode", pageCode)
        putBoolean("CustomPageShouldHideFloatingToolbox", false)
        putBoolean("CustomPageShouldSetActionBarTitle", true)
    })

    @JvmStatic
    fun openHiddenPage(pageCode: String?): PhoneCall =
        openFragment(HIDDEN_PAGE, Bundle().apply { putString("HiddenSalePageHashCode", pageCode) })

    @JvmStatic
    fun openActivityDetail(activityId: Int): PhoneCall = IntentRoute().apply {
        targetClass = ActivityDetailActivity::class.java
        extras = Bundle().apply { putInt("activityId", activityId) }
    }

    @JvmStatic
    fun openStoreList(shopId: Int): PhoneCall = openFragmentClass(O2OLocationListFragment::class.java,
        Bundle().apply { putInt("com.torlanix.o2oshop.shoplist.ShopId", shopId) })

    @JvmStatic
    fun openStoreDetail(storeId: Int): PhoneCall =
        openWebView(shopPage("/StoreDetail/${AppConfig.instance.shopId}/$storeId"))

    @JvmStatic
    fun openTradesOrderList(): PhoneCall = openFragmentClass(MyTradesOrderFragment::class.java, null)

    /** One order, by its three comma-separated parts. */
    @JvmStatic
    fun openTradesOrderDetail(target: String): PhoneCall {
        val parts = target.split(",")
        return openFragmentClass(MyTradesOrderDetailFragment::class.java, Bundle().apply {
            putString(WebViewWithControlsFragment.ARG_URL,
                String.format(TorlaNixWSConfig.getTradesOrderDetailUrlFormat(), parts[0], parts[1], parts[2]))
        })
    }

    /** One invoice, by its five comma-separated parts. */
    @JvmStatic
    fun openInvoiceDetail(target: String): PhoneCall {
        val parts = target.split(",")
        return openFragmentClass(MyInvoiceDetailFragment::class.java, Bundle().apply {
            putString(WebViewWithControlsFragment.ARG_URL,
                String.format(TorlaNixWSConfig.getInvoiceDetailUrlFormat(), parts[0], parts[1], parts[2], parts[3], parts[4]))
        })
    }

    @JvmStatic
    fun openRewardPoint(tab: Int, activityId: Int): PhoneCall =
        openFragmentClass(RewardPointTabFragment::class.java, Bundle().apply {
            putInt("rewardpoint.tab", tab)
            putInt("rewardpoint.activity.id", activityId)
        })

    @JvmStatic
    fun openRegularOrder(): PhoneCall = openFragmentClass(RegularOrderFragment::class.java, Bundle())

    @JvmStatic
    fun openQuestionInsert(args: Bundle?): PhoneCall = openFragmentClass(QuestionInsertFragment::class.java, args)

    /** A staff board work's detail page. */
    @JvmStatic
    fun createCall(workId: String, primaryId: String): PhoneCall =
        openWebView(shopPage("/v2/staffboard/detail/$workId?primaryId=$primaryId"))

    @JvmStatic
    fun openBrivaNor(): PhoneCall = openFragmentClass(BrivaNorFragmentV2::class.java, Bundle())

    @JvmStatic
    fun openMemberSetting(): PhoneCall = openFragmentClass(BrivanorSettingFragment::class.java, null)

    @JvmStatic
    fun openBindingFavoriteLocation(args: Bundle?): PhoneCall =
        openFragmentClass(BindingFavoriteLocationFragment::class.java, args)

    @JvmStatic
    fun openRelayPage(url: String?): PhoneCall = openWebView(url)

    @JvmStatic
    fun openActivityRelay(url: String?): PhoneCall = openWebView(url)

    @JvmStatic
    fun openFsEvent(url: String?): PhoneCall = openWebView(url)

    @JvmStatic
    fun openLocationBooks(): PhoneCall = openWebView(shopPage("/MyAccount/LocationBooks"))

    @JvmStatic
    fun openCollectionList(): PhoneCall = openWebView(shopPage("/Catalog/CollectionList"))

    @JvmStatic
    fun openCollectionDetail(collectionId: String, title: String?): PhoneCall =
        openWebView(shopPage("/Catalog/CollectionDetail/$collectionId"))

    @JvmStatic
    fun openMessageCenter(type: MessageType): PhoneCall = openWebView(shopPage("/V2/MessageCenter?type=${type.name}"))

    /** An info-module post ([type] is article, video or album); the title is the shop's. */
    @JvmStatic
    fun openInfoModuleDetail(type: String, id: Int, title: String?): PhoneCall =
        openWebView(shopPage("/$type/detail/$id"))

    /** Closes [activity], when there is one. */
    @JvmStatic
    fun closeActivity(activity: android.app.Activity?) {
        activity?.finish()
    }
}
