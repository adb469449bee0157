package com.torlanix.brivanor.v2;

import androidx.fragment.app.Fragment;

/** The member card. */
public class BrivaNorFragmentV2 extends Fragment {
}
