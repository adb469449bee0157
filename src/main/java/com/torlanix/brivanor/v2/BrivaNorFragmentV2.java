/*
 * Shows the member card screen from one view model: a loading flag drives the progress view, and
 * each member-card value it publishes fills the name, member code, card level, present lines and
 * link titles. The view model is fetched in onViewCreated and asked to load right after its two
 * observers are set, so the screen fills when the data arrives. Both observers follow the view's
 * lifecycle, so a rebuilt view observes again and loads again.
 */
package com.torlanix.brivanor.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torlanix.R;
import com.torlanix.data.model.brivanor.CrmShopMemberCard;
import com.torlanix.data.model.brivanor.DisplayLink;
import com.torlanix.data.model.brivanor.PresentStatus;
import com.torlanix.data.model.brivanor.VipMember;

import app.brivanor.repo.BrivaNorData;
import app.brivanor.repo.BrivaNorV2ViewModel;

/** The member card: the member, the card's level, the present statuses and the shop's links. */
public class BrivaNorFragmentV2 extends Fragment {

    /**
     * Set in onViewCreated, so it is null before the first view exists.
     */
    public BrivaNorV2ViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.brivanor_fragment_v2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View progress = view.findViewById(R.id.brivanor_progress);
        viewModel = new ViewModelProvider(this).get(BrivaNorV2ViewModel.class);
        // Progress shows while loading is true and is taken out of the layout (GONE) otherwise.
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> progress.setVisibility(loading ? View.VISIBLE : View.GONE));
        viewModel.getMemberCard().observe(getViewLifecycleOwner(), data -> bind(view, data));
        viewModel.load();
    }

    private void bind(View view, BrivaNorData data) {
        // A null member means the shopper has no card: the name falls back to the not-member text
        // and the code to empty text.
        VipMember member = data.memberData().getVipMember();
        CrmShopMemberCard card = data.getCrmShopMemberCard();
        ((TextView) view.findViewById(R.id.brivanor_member_name)).setText(member == null ? getString(R.string.brivanor_not_member) : member.getName());
        ((TextView) view.findViewById(R.id.brivanor_member_code)).setText(member == null ? "" : member.getMemberCode());
        ((TextView) view.findViewById(R.id.brivanor_card_name)).setText(card == null || card.getCardName() == null ? "" : card.getCardName());
        // One line per given present, in the order open card, non-VIP open card, birthday; trim
        // drops the last newline, and with none given the text is empty.
        StringBuilder presents = new StringBuilder();
        appendPresent(presents, R.string.brivanor_present_open_card, data.getOpenCardStatus());
        appendPresent(presents, R.string.brivanor_present_non_vip_open_card, data.getNonVipOpenCardStatus());
        appendPresent(presents, R.string.brivanor_present_birthday, data.getBirthdayStatus());
        ((TextView) view.findViewById(R.id.brivanor_presents)).setText(presents.toString().trim());
        StringBuilder links = new StringBuilder();
        // A missing link answer or list leaves the links text empty; otherwise each title takes
        // its own line.
        if (data.getVipMemberDisplayLink() != null && data.getVipMemberDisplayLink().getLinks() != null) {
            for (DisplayLink link : data.getVipMemberDisplayLink().getLinks()) {
                links.append(link.getTitle()).append('\n');
            }
        }
        ((TextView) view.findViewById(R.id.brivanor_links)).setText(links.toString().trim());
    }

    /**
     * label is a format string that takes the present's name and then its status; a null status
     * object or null status text adds no line.
     */
    private void appendPresent(StringBuilder into, int label, PresentStatus status) {
        if (status != null && status.getStatus() != null) {
            into.append(getString(label, status.getPresentName(), status.getStatus())).append('\n');
        }
    }
}
