/*
 * Creates the PX sale-page list for one category through newInstance, which puts the category id
 * as an int and the sort order as a Serializable into the fragment's arguments, where both are
 * kept if the system recreates the fragment.
 */
package com.torlanix.px.salepagelist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.shop.sort.SortOrder;

/** The PX app's sale-page list of one category, in the given sort order. */
public class PxSalePageListMainFragment extends Fragment {

    public static final String ARG_CATEGORY_ID = "com.torlanix.px.salepagelist.CategoryId";
    public static final String ARG_SORT_ORDER = "com.torlanix.px.salepagelist.SortOrder";

    public static PxSalePageListMainFragment newInstance(int categoryId, SortOrder sortOrder) {
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY_ID, categoryId);
        args.putSerializable(ARG_SORT_ORDER, sortOrder);
        PxSalePageListMainFragment fragment = new PxSalePageListMainFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
