package com.torlanix.product

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** The product page, as far as this build has it: it shows the product it was opened with. */
class ProductPageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extras the page is empty.
        val extras = intent.extras ?: Bundle()
        val list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        // Keys are sorted and each is shown by its last dotted part, so "a.b.ShopId" shows as
        // ShopId.
        extras.keySet().sorted().forEach { key ->
            val line = TextView(this)
            line.text = "${key.substringAfterLast('.')}: ${extras.get(key)}"
            list.addView(line)
        }
        setContentView(list)
    }
}
