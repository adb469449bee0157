package app.productfilter.recyclerview.listener

/** What the filter list's rows report: an option or tag tapped, or more tags asked for. */
interface ProductFilterCallback {
    fun onOptionToggled(optionType: String, tagId: String)

    fun onTagSelected(groupId: String, tagId: String, tagName: String, isSelected: Boolean)

    /**
     * groupId names the group whose further tags are wanted.
     */
    fun onLoadMore(groupId: String)
}
