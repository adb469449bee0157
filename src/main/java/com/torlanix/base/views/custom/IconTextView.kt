package com.torlanix.base.views.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view that shows an icon as its text. */
class IconTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
