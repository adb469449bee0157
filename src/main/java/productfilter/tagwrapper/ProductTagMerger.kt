/*
 * Merges freshly loaded item groups into the current list of tag list entries and returns a new
 * list, leaving the passed list itself unmodified. A group whose groupId already has a
 * ProductTagGroup entry keeps that entry's position and gains only the tags it lacks. A group with
 * no such entry is appended at the end as a new entry. Each new tag's selection comes from
 * selectedProductTags, matched on both groupId and tagId.
 */
package productfilter.tagwrapper

import com.torlanix.productfilter.data.SelectedItemTag
import productfilter.itemgroup.ItemGroup
import productfilter.filteritem.ProductFilterItem

class ProductTagMerger {

    /**
     * Merge the given item groups into the previous remaining data.
     */
    fun merge(itemGroups: List<ItemGroup>,
              existedWrappers: List<TagListItem>,
              selectedProductTags: List<SelectedItemTag>,
              selectedGroupId: String?)
            : List<TagListItem> {

        val newWrappers = existedWrappers.toMutableList()

        // With no groups to merge, the only change is expanding the entry for selectedGroupId.
        // copy keeps the same tags list object, so the diff callback sees only the isExpanded
        // change. A null or unmatched selectedGroupId returns the copy unchanged.
        if (itemGroups.isEmpty()) {
            val index = newWrappers.indexOfFirst {
                it is TagListItem.ProductTagGroup && it.groupId == selectedGroupId
            }
            if (index >= 0) {
                val item = newWrappers[index] as TagListItem.ProductTagGroup
                newWrappers.removeAt(index)
                newWrappers.add(index, item.copy(isExpanded = true))
            }
            return newWrappers
        }

        itemGroups.forEach { group ->

            val wrapperIndex = newWrappers.indexOfFirst {
                it is TagListItem.ProductTagGroup && it.groupId == group.groupId
            }
            val groupWrapper = if (wrapperIndex >= 0)
                newWrappers[wrapperIndex] as? TagListItem.ProductTagGroup
            else
                null

            if (groupWrapper != null) {
                val tags = groupWrapper.tags.toMutableList()

                // Add additional tags to existing wrapper if needed
                group.tags.forEach { additional ->
                    val origin = groupWrapper.tags.find { origin ->
                        origin.tagId == additional.tagId
                    }
                    // Tags are matched by tagId alone, so an id that is already present keeps its
                    // old name and selection. For example, existing ids a and b plus incoming b
                    // and c give a, b, c, with c selected only if selectedProductTags holds this
                    // groupId with c.
                    if (origin == null) {
                        val isSelected = selectedProductTags.any { tag ->
                            tag.groupId == group.groupId && tag.tagId == additional.tagId
                        }
                        val newTag = ProductFilterItem(
                            additional.tagId, additional.name, isSelected)
                        tags.add(newTag)
                    }
                }

                // Update old wrapper with new data
                newWrappers.removeAt(wrapperIndex)
                // Replacing the entry in place keeps its position, and an entry that is already
                // expanded stays expanded. The new tags list is a fresh object, so the diff
                // callback treats its contents as changed.
                val updatedWrapper = groupWrapper.copy(
                        tags = tags,
                        isExpanded = groupWrapper.isExpanded || groupWrapper.groupId == selectedGroupId)
                newWrappers.add(wrapperIndex, updatedWrapper)
            } else {
                val tags = group.tags.map { tag ->
                    val isSelected = selectedProductTags.any { selected ->
                        selected.groupId == group.groupId && selected.tagId == tag.tagId
                    }
                    ProductFilterItem(tag.tagId, tag.name, isSelected)
                }

                val wrapper = TagListItem.ProductTagGroup(
                        groupId = group.groupId,
                        title = group.title,
                        tags = tags,
                        areMoreTags = group.areMoreTags)

                newWrappers.add(wrapper)
            }
        }

        return newWrappers
    }
}
