package com.torlanix.category.picker.model

/** A category the picker offers: id 0 is all of them. */
data class PickerCategory(val categoryId: Int, val name: String, val count: Int)

/** A category row of the picker. */
data class CategoryWrapper(val category: PickerCategory)
