/*
 * Shows a product filter panel inside a bottom sheet. When its view is created, it embeds a
 * ProductFilterFragment and hooks the close, confirm and clear buttons up to listener objects. It
 * also supplies that fragment's repository through RepositoryProvider. The repository reads filter
 * info from the parent fragment when that parent is a FilterOptionHost; otherwise it starts from
 * an empty SalePageListFilterInfo. The viewModel property finds its store through the child
 * fragment manager, so it reaches the embedded fragment's view model only after the child
 * transaction has added that fragment.
 */
package com.torlanix.category.productfilter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import app.welcome.R
import app.core.base.util.theme.CmsColor
import app.shop.base.util.common.rx2Converter
import app.shop.base.util.common.toNyFlowable
import app.salepage.productfilter.ApplySelectedOptionClickListener
import app.salepage.productfilter.ClearFilterClickListener
import app.salepage.productfilter.DismissFilterClickListener
import app.salepage.productfilter.FilterOptionHost
import app.salepage.productfilter.SalePageListFilterInfo
import app.salepage.productfilter.SalePageListFilterRepository
import productfilter.viewmodel.ProductFilterRepository
import productfilter.viewmodel.ProductFilterViewModel
import productfilter.viewmodel.RepositoryProvider
import com.apollographql.apollo.api.Input
import com.torlanix.base.views.custom.NyBottomSheetDialogFragment
import com.torlanix.graphql.api.salePageList.Android_getSalePageInitQuery
import com.torlanix.graphql.api.type.ItemTagFilter
import com.torlanix.productfilter.ProductFilterFragment
import com.torlanix.retrofit.TorlaNixApiClient
import io.reactivex.Flowable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class SalePageBottomSheetDialogFragment : NyBottomSheetDialogFragment(), RepositoryProvider {

    // Shares the view model of the embedded ProductFilterFragment
    val viewModel: Lazy<ProductFilterViewModel> = createViewModelLazy(
        viewModelClass = ProductFilterViewModel::class,
        storeProducer = { (childFragmentManager.fragments.firstOrNull { it is ProductFilterFragment } ?: Fragment()).viewModelStore }
    )

    /**
     * The layout is inflated without attaching it, and it must contain fragment_container plus the
     * close, confirm and clear views that onViewCreated looks up.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.salepage_list_product_filter_fragment, container, false)
    }

    /**
     * requireParentFragment throws if this sheet is not hosted as a child fragment.
     */
    override fun getProductFilterRepository(): ProductFilterRepository {
        val parent = requireParentFragment()
        if (parent is FilterOptionHost) {
            return SalePageListFilterRepository(
                salePageListFilterInfo = parent.filterInfo,
                onLoadMoreProductTags = {
                    parent.filterContainer.run {
                        // Turns the Rx stream into the suspending load-more callback: the
                        // coroutine resumes with the tag list on success, or rethrows the stream's
                        // error.
                        suspendCoroutine { continuation ->
                            val filterOption = parent.filterInfo.selectedSalePageListFilterOption
                            val productTagsFlowable = additionalTags.run {
                                // When the tags are overridden, the stored additionalProductTags
                                // are emitted as they are, with no network call.
                                if (isOverride) {
                                    Flowable.just(additionalProductTags)
                                } else {
                                    // Otherwise each currently selected product tag becomes an
                                    // ItemTagFilter built from its customName and value.
                                    val itemTagFilters = filterOption.selectedProductTags.map {
                                        ItemTagFilter(Input.fromNullable(it.customName), Input.fromNullable(it.value))
                                    }
                                    // The query reuses the container's shop, category, sort order
                                    // (an empty string when there is no sort info) and tag
                                    // filters, and each response is mapped through getProductList.
                                    TorlaNixApiClient.queryCdn(
                                        Android_getSalePageInitQuery(
                                            shopId,
                                            categoryId,
                                            Input.fromNullable(salePageSortInfo?.orderType ?: ""),
                                            Input.fromNullable(false),
                                            0,
                                            40,
                                            Input.fromNullable(categoryId.toString()),
                                            Input.fromNullable(tagId),
                                            Input.fromNullable(tagFilterList),
                                            Input.absent(),
                                            Input.fromNullable(itemTagFilters),
                                            Input.fromNullable(true)
                                        )
                                    ).toNyFlowable().rx2Converter().map { response -> getProductList(response) }
                                }
                            }
                            // A continuation can be resumed only once, so this relies on the
                            // stream delivering a single item or an error.
                            productTagsFlowable.subscribe({ continuation.resume(it) }, { continuation.resumeWithException(it) })
                        }
                    }
                },
            )
        }
        // Used when the parent is not a FilterOptionHost: a default filter info and no load-more
        // callback.
        return SalePageListFilterRepository(salePageListFilterInfo = SalePageListFilterInfo())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Limit the filter panel to three quarters of the screen height
        val productFilterFragment = ProductFilterFragment().apply {
            // For example, a screen 1920 px tall gives a maxHeight of 1440 px.
            maxHeight = (view.context.resources.displayMetrics.heightPixels * 0.75).toInt()
        }
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, productFilterFragment)
            .commitAllowingStateLoss()

        view.findViewById<TextView>(R.id.product_filter_close_icon).setOnClickListener(
            DismissFilterClickListener(this)
        )
        view.findViewById<Button>(R.id.product_filter_confirm_button).apply {
            // The CMS primary button styling is applied to the confirm button before its click
            // listener is set.
            CmsColor.getInstance().applyPrimaryButton(this)
            setOnClickListener(
                ApplySelectedOptionClickListener(this@SalePageBottomSheetDialogFragment)
            )
        }
        view.findViewById<TextView>(R.id.product_filter_clear_filter_button).setOnClickListener(
            ClearFilterClickListener(this)
        )
    }

    /**
     * Left empty, so dismissing the sheet does no extra work here.
     */
    override fun onSheetDismissed() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
