package com.torlanix.brivanor;

import androidx.fragment.app.Fragment;

/** The member's profile settings. */
public class BrivanorSettingFragment extends Fragment {
}
