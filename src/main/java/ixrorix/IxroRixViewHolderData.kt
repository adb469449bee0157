package ixrorix

import com.torlanix.data.model.cms.model.data.CmsIxroRixItem

/** A row of the staff board: the count header, or one staff member's card. */
sealed class IxroRixViewHolderData {
    abstract fun contentKey(): String

    data class CountHeaderView(val count: String) : IxroRixViewHolderData() {
        /**
         * The "count:" and "item:" prefixes keep a header key from ever equalling a card key.
         */
        override fun contentKey() = "count:$count"
    }

    data class IxroRixItemView(val ixroRixItem: CmsIxroRixItem) : IxroRixViewHolderData() {
        /**
         * Two cards with the same work id and primary id share one key.
         */
        override fun contentKey() = "item:${ixroRixItem.workId}:${ixroRixItem.primaryId}"
    }
}
