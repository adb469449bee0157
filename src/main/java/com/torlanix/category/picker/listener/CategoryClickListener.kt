package com.torlanix.category.picker.listener

import com.torlanix.category.picker.model.CategoryWrapper

/** Told which row of the category picker was tapped. */
interface CategoryClickListener {
    fun onItemClick(position: Int)

    /**
     * Gets the tapped row's category together with its position.
     */
    fun onCategoryClick(item: CategoryWrapper, position: Int)
}
