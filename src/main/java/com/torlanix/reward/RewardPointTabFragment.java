package com.torlanix.reward;

import androidx.fragment.app.Fragment;

/** A reward-point activity; its arguments carry the activity id under "rewardpoint.activity.id". */
public class RewardPointTabFragment extends Fragment {
}
