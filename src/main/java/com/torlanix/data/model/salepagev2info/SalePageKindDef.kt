package com.torlanix.data.model.salepagev2info

/** The kinds of sale page the product page shows. */
enum class SalePageKindDef {
    /**
     * With a single constant, a when over this enum is exhaustive with one branch.
     */
    Normal
}
