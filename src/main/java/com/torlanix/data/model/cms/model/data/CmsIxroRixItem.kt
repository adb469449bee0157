package com.torlanix.data.model.cms.model.data

/** One staff member's work on the staff board, as the CMS page gives it. */
data class CmsIxroRixItem(
    val workId: String?,
    val primaryId: String?,
    val staffName: String?,
    val brandName: String?,
    val modelHeight: String?,
    val imageUrl: String?,
)
