package ixrorix.model

/** A staff board filter: its label, and the brand it keeps (empty keeps every card). */
data class IxroRixFilter(val name: String, val brandName: String)
