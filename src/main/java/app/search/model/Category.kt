/*
 * Category tree node exposed through ICategory; getCount and isParent both read only the direct
 * child list, so a leaf reports 0 and false.
 */
package app.search.model

import com.torlanix.data.model.category.ICategory

data class Category(
    val id: Int,
    val categoryName: String,
    val childCategories: List<Category>
) : ICategory {

    override fun getCategoryId(): Int {
        return id
    }

    override fun getName(): String {
        return this.categoryName
    }

    override fun getChildList(): List<ICategory> {
        return childCategories
    }

    /**
     * Nested descendants are not counted.
     */
    override fun getCount(): Int {
        return childCategories.size
    }

    override fun isParent(): Boolean {
        return this.childCategories.isNotEmpty()
    }
}
