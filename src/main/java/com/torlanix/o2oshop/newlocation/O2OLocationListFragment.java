package com.torlanix.o2oshop.newlocation;

import androidx.fragment.app.Fragment;

/** The shop's stores; its arguments carry the shop id under "com.torlanix.o2oshop.shoplist.ShopId". */
public class O2OLocationListFragment extends Fragment {
}
