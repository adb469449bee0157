/*
 * Shows the coupon's categories in a dialog. CategoryPicker owns one CategoryPickerView, reused on
 * each show(), whose RecyclerView is fed by CategoryPickerAdapter. Each row shows the category's
 * name and count. A tap is reported to two listeners, the view's onItemClick with the position and
 * the adapter's onCategoryClick with the item, and either may be null. The shown code never
 * dismisses the dialog; listeners reach it through the picker's dialog field.
 */
package com.torlanix.module.coupon.ui.product

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlanix.category.picker.listener.CategoryClickListener
import com.torlanix.category.picker.model.CategoryWrapper
import com.torlanix.module.coupon.R

/** A dialog listing the coupon's categories to choose from. */
class CategoryPicker(private val context: Context, categories: List<CategoryWrapper>) {
    val pickerView = CategoryPickerView(context, categories)
    var dialog: AlertDialog? = null

    fun show() {
        (pickerView.parent as? ViewGroup)?.removeView(pickerView)
        dialog = AlertDialog.Builder(context).setTitle(R.string.coupon_product_category_picker_title).setView(pickerView).show()
    }
}

/** The picker's list; a tap tells both its own listener and the adapter's. */
class CategoryPickerView(context: Context, categories: List<CategoryWrapper>) : FrameLayout(context) {
    var clickListener: CategoryClickListener? = null
    val adapter = CategoryPickerAdapter(categories, this)

    init {
        addView(RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        })
    }
}

class CategoryPickerAdapter(private val categories: List<CategoryWrapper>, private val pickerView: CategoryPickerView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var clickListener: CategoryClickListener? = null

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val text = TextView(parent.context).apply {
            // 16dp converted to pixels by screen density, for example 32px at density 2.0.
            val padding = (resources.displayMetrics.density * 16).toInt()
            setPadding(padding, padding, padding, padding)
        }
        return object : RecyclerView.ViewHolder(text) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = categories[position]
        (holder.itemView as TextView).text = holder.itemView.context.getString(
            R.string.coupon_product_category_count, item.category.name, item.category.count
        )
        holder.itemView.setOnClickListener {
            // Uses the position captured at bind time. The view's listener is called first, then
            // the adapter's.
            pickerView.clickListener?.onItemClick(position)
            clickListener?.onCategoryClick(item, position)
        }
    }
}
