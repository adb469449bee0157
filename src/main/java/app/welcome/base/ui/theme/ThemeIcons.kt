/*
 * Builds theme colours and icons from resources read through AppContainer: icon and line colours,
 * a text-glyph Drawable sized in dp, and a tint for a SearchView icon. createIconDrawable resolves
 * a string resource to the glyph and hands it to GlyphDrawable, which draws it centred in its
 * bounds.
 */
package app.welcome.base.ui.theme

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.graphics.drawable.DrawableCompat
import app.welcome.AppContainer
import app.welcome.R

object DefaultColors {
    @JvmStatic
    fun getIconColor(): Int = AppContainer.getResources().getColor(R.color.default_icon_color, null)
}

/** The colour of lines and icons on the search bar. */
fun getLineColor(): Int = AppContainer.getResources().getColor(R.color.default_line_color, null)

/** An icon drawn from the glyph string [iconRes] in [color], 24dp square. */
fun createIconDrawable(context: Context, iconRes: Int, color: Int): Drawable =
    GlyphDrawable(context.getString(iconRes), color, context.resources.displayMetrics.density * 24)

/** Tints the SearchView's icon with the id [iconId] in the line colour. */
fun styleSearchViewIcon(searchView: SearchView, iconId: Int) {
    // A missing view, or one without a drawable, leaves the SearchView untouched.
    val icon = searchView.findViewById<ImageView>(iconId)?.drawable ?: return
    DrawableCompat.setTint(DrawableCompat.wrap(icon), getLineColor())
}

private class GlyphDrawable(private val glyph: String, color: Int, private val size: Float) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        // Text is 80% of the square, e.g. 19.2px in a 24px square at density 1.
        textSize = size * 0.8f
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline until the glyph's vertical middle sits on the bounds' centre.
        canvas.drawText(glyph, b.exactCenterX(), b.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint)
    }

    /**
     * Truncates: 24dp at density 2.625 is 63.0px, giving 63.
     */
    override fun getIntrinsicWidth() = size.toInt()
    override fun getIntrinsicHeight() = size.toInt()
    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
