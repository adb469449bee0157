/*
 * Lists a category's sale pages in pages of 40, asking the CDN query for the next page at an
 * offset equal to the rows already shown. The view is built with the layout the list mode names,
 * and each new view clears the adapter and loads from the first page; the scroll helper, in its
 * callback form, asks once for the next page each time showPage enables it. Chosen tags start as
 * those the arguments carry, are replaced by what the filter sheet applies, and go into every
 * query as item tag filters. Pending queries sit in one disposable set, cleared when the list
 * reloads or the view goes.
 */
package com.torlanix.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.apollographql.apollo.api.Input;
import app.image.ShopType;
import app.network.rx.transformer.RxSchedulers;
import app.productlist.data.SearchProduct;
import app.productfilter.viewmodel.ProductTagGroups;
import app.rx.ErrorLoggingSubscriber;
import app.salepage.productfilter.FilterContainer;
import app.salepage.productfilter.FilterOptionHost;
import app.salepage.productfilter.SalePageListFilterInfo;
import app.salepage.productfilter.SelectedSalePageListFilterOption;
import app.shop.base.config.AppConfig;
import app.shop.sort.SortOrder;
import app.shop.ws.display.ListMode;
import app.urlparse.CollectionUtils;
import app.welcome.R;
import com.torlanix.category.productfilter.SalePageBottomSheetDialogFragment;
import com.torlanix.core.views.scroll.ScrollHelper;
import com.torlanix.graphql.api.salePageList.Android_getSalePageInitQuery;
import com.torlanix.graphql.api.search.Android_searchProductsQuery;
import com.torlanix.graphql.api.type.ItemTagFilter;
import com.torlanix.productfilter.data.SelectedItemTag;
import com.torlanix.retrofit.TorlaNixApiClient;
import com.torlanix.salepagelist.ListLayoutMode;
import com.torlanix.salepagelist.adapter.SalePageListAdapter;
import com.torlanix.utils.SalePageProductTagsArgument;
import productfilter.filteritem.ProductFilterItem;
import io.reactivex.disposables.CompositeDisposable;
import productfilter.itemgroup.ItemGroup;

/**
 * The sale pages of one category, in the given list mode and sort order, a page more as the list
 * scrolls to its end. It hosts the product tag filter sheet: the sheet loads the category's tag
 * groups and hands the chosen tags back, which reload the list.
 */
public class SalePageListFragment extends Fragment implements FilterOptionHost, FilterContainer,
        ScrollHelper.Callback {

    /**
     * Argument keys read back by the getters below; newInstance sets the category, shop type, list
     * mode and sort order.
     */
    public static final String ARG_CATEGORY_ID = "com.torlanix.category.salepagelist.CategoryId";
    public static final String ARG_SHOP_TYPE = "com.torlanix.category.salepagelist.ShopType";
    public static final String ARG_LIST_MODE = "com.torlanix.category.salepagelist.ListMode";
    public static final String ARG_SORT_ORDER = "com.torlanix.category.salepagelist.SortOrder";
    public static final String ARG_FILTER = "com.torlanix.category.salepagelist.Filter";
    public static final String ARG_PRODUCT_TAGS = "com.torlanix.category.salepagelist.ProductTags";

    /**
     * Rows per query and the step between offsets: after two full pages the next query starts at
     * 80.
     */
    private static final int PAGE_SIZE = 40;

    /**
     * Null until getSelectedOption first builds it from the arguments; applySelectedOption
     * replaces it.
     */
    private SelectedSalePageListFilterOption selectedOption;
    /**
     * Outlives the view, so reload clears it before each first page.
     */
    private final SalePageListAdapter adapter = new SalePageListAdapter();
    /**
     * Callback form with no tab bar behavior: it calls loadCategoryProducts once each time
     * load-more is enabled and the last row shows while scrolling down.
     */
    private final ScrollHelper scrollHelper = new ScrollHelper(this, null);
    /**
     * Holds the in-flight query, so clearing it drops a result that would land on an old list or a
     * destroyed view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private View emptyView;

    public static SalePageListFragment newInstance(int categoryId, ShopType shopType, ListMode listMode,
                                                   SortOrder sortOrder) {
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY_ID, categoryId);
        args.putSerializable(ARG_SHOP_TYPE, shopType);
        args.putSerializable(ARG_LIST_MODE, listMode);
        args.putSerializable(ARG_SORT_ORDER, sortOrder);
        SalePageListFragment fragment = new SalePageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.salepage_list_fragment, container, false);
        view.findViewById(R.id.salepage_list_filter_button).setOnClickListener(v -> showFilter());
        emptyView = view.findViewById(R.id.salepage_list_empty);
        // The link's list mode: b large pictures, l a list, else the two-column grid.
        ListMode mode = (ListMode) requireArguments().getSerializable(ARG_LIST_MODE);
        adapter.setLayoutType(mode == ListMode.b ? ListLayoutMode.LARGE
                : mode == ListMode.l ? ListLayoutMode.LIST : ListLayoutMode.GRID);
        // Tapping a row opens that sale page by its id through the host activity.
        adapter.setOnSalePageClickListener((salePageId, salePageName, position) ->
                CollectionUtils.openSalePage(salePageId).call(getActivity()));
        RecyclerView list = view.findViewById(R.id.recyclerview);
        // GridLayoutManager is a LinearLayoutManager, which the scroll helper needs to find the
        // last visible row; grid mode spans two columns, the others one.
        list.setLayoutManager(new GridLayoutManager(getContext(), adapter.getLayoutType() == ListLayoutMode.GRID ? 2 : 1));
        list.setAdapter(adapter);
        list.addOnScrollListener(scrollHelper);
        // Each new view starts from page one, since the adapter may still hold rows from an
        // earlier view.
        reload();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the pending query so its result never reaches this view's list.
        disposables.clear();
    }

    /** Drops the loaded pages and any page on its way, and loads the first page again. */
    private void reload() {
        // Clearing first disposes a query still running, so an old page can't be appended to the
        // emptied adapter.
        disposables.clear();
        adapter.clear();
        // Off until the first page arrives, so scrolling can't ask for a second page at the same
        // offset.
        scrollHelper.setLoadMoreEnabled(false);
        loadCategoryProducts();
    }

    /** Loads the page after those shown, narrowed to the chosen tags, in the list's sort order. */
    @Override
    public void loadCategoryProducts() {
        List<ItemTagFilter> itemTagFilters = new ArrayList<>();
        // Each chosen tag becomes a filter of its custom name and value; an empty selection sends
        // an empty filter list.
        for (SelectedItemTag tag : getSelectedOption().getSelectedProductTags()) {
            itemTagFilters.add(new ItemTagFilter(Input.fromNullable(tag.getCustomName()), Input.fromNullable(tag.getValue())));
        }
        SalePageSortInfo sortInfo = getSalePageSortInfo();
        // The offset is the adapter's row count, 0 right after reload, and 40 rows are asked for;
        // a missing sort order sends an empty order type.
        disposables.add(RxSchedulers.ioToMain(TorlaNixApiClient.queryCdn(new Android_getSalePageInitQuery(
                getShopId(), getCategoryId(), Input.fromNullable(sortInfo == null ? "" : sortInfo.getOrderType()),
                Input.fromNullable(false), adapter.getItemCount(), PAGE_SIZE,
                Input.fromNullable(String.valueOf(getCategoryId())), Input.fromNullable(getTagId()),
                Input.fromNullable(getTagFilterList()), Input.absent(), Input.fromNullable(itemTagFilters),
                Input.fromNullable(false))))
                .subscribeWith(new ErrorLoggingSubscriber<Android_getSalePageInitQuery.Data>() {
                    @Override
                    public void onNext(Android_getSalePageInitQuery.Data data) {
                        // Only onNext is handled here, so load-more stays off until a page
                        // arrives.
                        showPage(data.getSalePageList());
                    }
                }));
    }

    /** Adds a page's products; more are asked for while fewer than the total are shown. */
    private void showPage(@Nullable Android_getSalePageInitQuery.SalePageList page) {
        List<SearchProduct> products = new ArrayList<>();
        // A null page or page list counts as zero products; a null title becomes empty text.
        if (page != null && page.getSalePages() != null) {
            for (Android_searchProductsQuery.Product p : page.getSalePages()) {
                products.add(new SearchProduct(p.getId(), p.getTitle() == null ? "" : p.getTitle(), p.getPrice(),
                        p.getSuggestPrice(), p.getPicUrl()));
            }
        }
        adapter.addItems(products);
        // The empty view shows only when no rows are loaded at all, not when a later page comes
        // back empty.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // An empty page short-circuits before page is read, so a null page never reaches
        // getTotalSize. With a total of 95, pages of 40, 40 and 15 leave load-more on at 40 and 80
        // rows and off at 95.
        scrollHelper.setLoadMoreEnabled(!products.isEmpty() && adapter.getItemCount() < page.getTotalSize());
    }

    public void showFilter() {
        // The sheet is a child of this fragment, under the tag "SalePageFilter".
        new SalePageBottomSheetDialogFragment().show(getChildFragmentManager(), "SalePageFilter");
    }

    /** The chosen tags: the last applied, else those the link named. */
    public SelectedSalePageListFilterOption getSelectedOption() {
        // Built once from ARG_PRODUCT_TAGS; missing arguments or tags give an empty selection.
        if (selectedOption == null) {
            SalePageProductTagsArgument tags = getArguments() == null ? null
                    : getArguments().getParcelable(ARG_PRODUCT_TAGS);
            selectedOption = new SelectedSalePageListFilterOption(
                    tags == null ? Collections.emptyList() : tags.getTagIdList());
        }
        return selectedOption;
    }

    // The tag groups are not held here: "more tags" loads them into the sheet.
    @NonNull
    @Override
    public SalePageListFilterInfo getFilterInfo() {
        return new SalePageListFilterInfo(new ProductTagGroups(true, Collections.emptyList()), getSelectedOption());
    }

    @NonNull
    @Override
    public FilterContainer getFilterContainer() {
        return this;
    }

    @Override
    public void applySelectedOption(@NonNull SelectedSalePageListFilterOption selectedFilterOption) {
        // Replaces the whole selection and reloads from the first page, so rows loaded under the
        // old tags are dropped.
        selectedOption = selectedFilterOption;
        reload();
    }

    @NonNull
    @Override
    public AdditionalTags getAdditionalTags() {
        return new AdditionalTags(false, Collections.emptyList());
    }

    @Override
    public int getShopId() {
        // Read from the app config on each call.
        return AppConfig.INSTANCE.getShopId();
    }

    @Override
    public int getCategoryId() {
        // 0 when there are no arguments.
        return getArguments() == null ? 0 : getArguments().getInt(ARG_CATEGORY_ID);
    }

    @Nullable
    @Override
    public SalePageSortInfo getSalePageSortInfo() {
        SortOrder order = getArguments() == null ? null : (SortOrder) getArguments().getSerializable(ARG_SORT_ORDER);
        // The enum constant's name is what the query sends as the order type.
        return order == null ? null : new SalePageSortInfo(order.name());
    }

    @Nullable
    @Override
    public String getTagId() {
        // Both this and getTagFilterList give null, so the query's tag id and tag filter list
        // inputs carry null and only the item tag filters narrow it.
        return null;
    }

    @Nullable
    @Override
    public List<String> getTagFilterList() {
        return null;
    }

    @NonNull
    @Override
    public List<ItemGroup> getProductList(@NonNull Android_getSalePageInitQuery.Data response) {
        // Turns the response's tag groups into item groups: a missing list or groups yields an
        // empty list, a group with null tags yields a group with no items, and null names or
        // titles become empty text.
        List<ItemGroup> groups = new ArrayList<>();
        Android_getSalePageInitQuery.SalePageList list = response.getSalePageList();
        if (list == null || list.getProductTagGroups() == null || list.getProductTagGroups().getGroups() == null) {
            return groups;
        }
        for (Android_searchProductsQuery.TagGroup group : list.getProductTagGroups().getGroups()) {
            List<ProductFilterItem> tags = new ArrayList<>();
            if (group.getTags() != null) {
                for (Android_searchProductsQuery.Tag tag : group.getTags()) {
                    tags.add(new ProductFilterItem(tag.getId(), tag.getName() == null ? "" : tag.getName(), false));
                }
            }
            groups.add(new ItemGroup(group.getGroupId(), group.getTitle() == null ? "" : group.getTitle(),
                    group.getAreMoreTags(), tags));
        }
        return groups;
    }
}
