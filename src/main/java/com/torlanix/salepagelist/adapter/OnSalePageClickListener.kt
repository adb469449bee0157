/*
 * Called for a tapped product card with its id, its name and its adapter position.
 */
package com.torlanix.salepagelist.adapter

fun interface OnSalePageClickListener {
    fun onSalePageClick(salePageId: Int, salePageName: String, adapterPosition: Int)
}
