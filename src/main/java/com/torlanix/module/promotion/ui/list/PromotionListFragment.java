/*
 * Sets up a pager whose pages PromotionPagerAdapter builds from a list of tab titles and a list of
 * fragment class names. The discount page's title and class name are added before the adapter is
 * set on the pager.
 */
package com.torlanix.module.promotion.ui.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.promotion.list.PromotionPagerAdapter;
import app.welcome.AppStrings;
import app.welcome.LayoutIds;
import app.welcome.R_id;

/**
 * The promotion list: a pager of promotion pages, built by {@link PromotionPagerAdapter}.
 */
public class PromotionListFragment extends Fragment {
    public ViewPager viewPager;
    public PromotionPagerAdapter pagerAdapter;

    /** Hands a load's result handlers the list fragment they report to. */
    public static class PromotionLoadCallback {
        public final Fragment fragment;

        public PromotionLoadCallback(Fragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.promotion_list_fragment, container, false);
        viewPager = view.findViewById(R_id.promotion_list_pager);
        // Given the child fragment manager, so the pages belong to this fragment and go with it.
        pagerAdapter = new PromotionPagerAdapter(requireContext(), getChildFragmentManager());
        // The title and the class name go in at the same index of their lists, before setAdapter.
        pagerAdapter.pageTitles.add(getString(AppStrings.promotion_list_tab_discount));
        pagerAdapter.pageFragmentNames.add(PromotionDiscountDataFragment.class.getName());
        viewPager.setAdapter(pagerAdapter);
        return view;
    }
}
