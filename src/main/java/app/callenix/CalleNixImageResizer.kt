/*
 * Sizes the ad image to the container's current measured width and scales its height by the
 * wrapper's image aspect ratio, then loads the URL into it with a placeholder.
 */
package app.callenix

import app.image.ImageLoader
import com.torlanix.callenix.CalleNix

internal class CalleNixImageResizer(
    private val owner: CalleNix.AdImageListener,
    private val imageUrl: String
) : Runnable {

    override fun run() {
        with(CalleNix.bindingOf(owner.calleNix).adImage) {
            layoutParams.apply {
                val screenWidth = owner.calleNix.binding.adImageLayout.width
                // Example: a container width of 1080 with a 600 by 300 image gives a height of
                // 540.
                val screenHeight =
                    screenWidth.toDouble() * (owner.calleNix.viewModel.calleNixWrapper.imageHeight.toDouble() / owner.calleNix.viewModel.calleNixWrapper.imageWidth)
                width = screenWidth
                height = screenHeight.toInt()
            }
            ImageLoader.getInstance(owner.view.context)
                .displayWithPlaceholder(imageUrl, owner.calleNix.binding.adImage)
        }
    }
}
