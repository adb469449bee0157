package com.torlanix.salepagelist

/**
 * How a product list is laid out: two-column grid, one-column list, or large pictures. The radio
 * banner, the adapter and the decoration read the same mode.
 */
enum class ListLayoutMode {
    GRID, LIST, LARGE;

    companion object {
        /**
         * The same constant as LARGE under another name; comparing the two is always true.
         */
        @JvmField
        val LARGE_LIST = LARGE

        /** A list starts as a grid. */
        @JvmField
        val Default = GRID
    }
}
