package com.torlanix.data.model.category;

import java.util.List;

/** A node of a category tree. */
public interface ICategory {
    int getCategoryId();

    String getName();

    /**
     * Each child is itself an ICategory, so the tree can nest to any depth.
     */
    List<ICategory> getChildList();

    int getCount();

    boolean isParent();
}
