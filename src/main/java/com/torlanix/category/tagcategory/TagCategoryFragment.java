package com.torlanix.category.tagcategory;

import androidx.fragment.app.Fragment;

/** The sale pages under tags; its arguments carry the tag keys under "com.torlanix.extra.tagCategoryKey". */
public class TagCategoryFragment extends Fragment {
}
