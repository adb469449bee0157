/*
 * Matches the spacer item that marks that more tags can be loaded.
 */
package app.salepage.productfilter

import productfilter.tagwrapper.TagListItem

internal val LoadMoreMarkerPredicate: (TagListItem) -> Boolean = { it is TagListItem.SpacerItem }
