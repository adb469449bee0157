package com.torlanix.brivanor.v2.loyaltypoint;

import androidx.fragment.app.Fragment;

/** The member's loyalty points. */
public class MemberLoyaltyPointFragment extends Fragment {
}
