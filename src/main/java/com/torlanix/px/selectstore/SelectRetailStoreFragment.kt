package com.torlanix.px.selectstore

import androidx.fragment.app.Fragment

/** The retail-store selection page. */
class SelectRetailStoreFragment : Fragment() {

    /** The tabs of the selection, by their names in the tracked events. */
    enum class Type(val type: String) {
        /**
         * The string is what the events carry. Renaming a constant leaves it unchanged, and
         * changing the string changes the tracked name.
         */
        Delivery("Delivery"),
        Pickup("Pickup"),
    }
}
