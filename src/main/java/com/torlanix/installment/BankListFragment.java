/*
 * Shows which banks accept a pay type, using the DisplayPayType passed in the fragment arguments.
 * onCreate reads that value, and onCreateView picks one of two displays from it. An installment
 * plan takes priority over a limited bank list. With neither, the inflated layout is left
 * untouched. onActivityCreated asks a ContentFragmentHolderActivity host to set up its toolbar.
 */
package com.torlanix.installment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlanix.ContentFragmentHolderActivity;
import com.torlanix.base.views.appcompat.ActionBarFragment;
import com.torlanix.data.model.installment.InstallmentShopInstallmentList;
import com.torlanix.data.model.shoppingcart.v4.DisplayPayType;

import app.util.StringUtils;
import app.welcome.DrawableIds;
import app.welcome.LayoutIds;
import app.welcome.R_id;
import app.welcome.AppStrings;

/**
 * App Frontend - View - ShoppingCart PayType and InstallmentType
 */
public class BankListFragment extends ActionBarFragment {

    /**
     * Set in onCreate from the arguments; onCreateView dereferences it without a null check.
     */
    public DisplayPayType displayPayType;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any other kind of host activity gets no toolbar setup.
        if (getActivity() instanceof ContentFragmentHolderActivity) {
            ((ContentFragmentHolderActivity) getActivity()).initToolbar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and hold this key, or onCreateView fails when it reads
        // displayPayType.
        displayPayType = getArguments().getParcelable("com.extra.shopinstallmentlist");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.banklist_layout, container, false);
        TextView tv_bank_list_title = view.findViewById(R_id.tv_bank_list_title);
        TextView tv_bank_list = view.findViewById(R_id.tv_bank_list);

        InstallmentShopInstallmentList installmentType = displayPayType.getInstallmentType();
        boolean hasInstallmentType = installmentType != null;
        // An empty list counts the same as a null one, so this branch is skipped for it.
        boolean hasLimitedBanks = displayPayType.getLimitedBanks() != null && !displayPayType.getLimitedBanks().isEmpty();
        // The installment type is checked first, so when both are present only the installment
        // banks are shown.
        if (hasInstallmentType) {
            setActionBarTitle(AppStrings.installment_creditcard_installment);
            // Interest-bearing plans get the staging icon, and interest-free ones get the
            // zero-percent icon.
            if (displayPayType.getInstallmentType().isHasInterest()) {
                tv_bank_list_title.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.icon_delivery_staging, 0, 0, 0);
            } else {
                tv_bank_list_title.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.icon_delivery_zeropercent, 0, 0, 0);
            }
            // The format string receives two arguments in this order: the installment definition,
            // then the interest display name.
            tv_bank_list_title.setText(String.format(getString(AppStrings.installment_total_bank_count_with_interest),
                    displayPayType.getInstallmentType().getInstallmentDef(),
                    displayPayType.getInstallmentType().getInterestDisplayName()));

            // The bank names are joined into one string for a single TextView.
            tv_bank_list.setText(StringUtils.join(displayPayType.getInstallmentType().getBankList()));
        } else if (hasLimitedBanks) {
            setActionBarTitle(AppStrings.delivery_cathay_pay);
            // Uses the same staging icon as the interest-bearing installment branch.
            tv_bank_list_title.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.icon_delivery_staging, 0, 0, 0);
            tv_bank_list_title.setText(AppStrings.credit_card_available_banks);
            tv_bank_list.setText(StringUtils.join(displayPayType.getLimitedBanks()));
        }
        return view;
    }
}
