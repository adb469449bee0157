package com.torlanix.category;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.image.ShopType;
import app.shop.sort.SortOrder;
import app.shop.ws.display.ListMode;

/** The sale pages of one category, in the given list mode and sort order. */
public class SalePageListFragment extends Fragment {

    public static final String ARG_CATEGORY_ID = "com.torlanix.category.salepagelist.CategoryId";
    public static final String ARG_SHOP_TYPE = "com.torlanix.category.salepagelist.ShopType";
    public static final String ARG_LIST_MODE = "com.torlanix.category.salepagelist.ListMode";
    public static final String ARG_SORT_ORDER = "com.torlanix.category.salepagelist.SortOrder";
    public static final String ARG_FILTER = "com.torlanix.category.salepagelist.Filter";
    public static final String ARG_PRODUCT_TAGS = "com.torlanix.category.salepagelist.ProductTags";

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
}
