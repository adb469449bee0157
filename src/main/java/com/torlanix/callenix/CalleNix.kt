/*
 * Shows a countdown ad from a CalleNixWrapper passed in its arguments. Once the root view is laid
 * out, a one-shot listener posts an image resizer with the ad's image URL, while the view model
 * counts down and its time, text-size and stop values update the two text views or remove the
 * fragment. The seconds to count come from the wrapper only on first creation; a recreated view
 * keeps the view model's remaining count and starts the countdown again.
 */
package com.torlanix.callenix

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.callenix.CalleNixImageResizer
import app.callenix.CalleNixViewModel
import com.torlanix.R

/**
 * The countdown ad: its image, sized to the screen's width once laid out, and the seconds left,
 * which close the ad when they run out.
 */
class CalleNix : Fragment() {

    /**
     * Set at the start of onViewCreated; reading it earlier throws.
     */
    lateinit var binding: Binding

    /**
     * Scoped to this fragment, so the remaining seconds outlive a view rebuilt on rotation.
     */
    internal val viewModel: CalleNixViewModel by lazy { ViewModelProvider(this).get(CalleNixViewModel::class.java) }

    class Binding(root: View) {
        val adImageLayout: FrameLayout = root.findViewById(R.id.callenix_ad_image_layout)
        val adImage: ImageView = root.findViewById(R.id.callenix_ad_image)
        val countDownTime: TextView = root.findViewById(R.id.callenix_count_down_time)
        val countDownSec: TextView = root.findViewById(R.id.callenix_count_down_sec)
    }

    /** Once the ad's layout has its size, sizes and loads the image. */
    class AdImageListener(val calleNix: CalleNix, val view: View, private val imageUrl: String) :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed on its first call so later layout passes don't size and load the image
            // again; posting runs the resizer after the current layout pass.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            view.post(CalleNixImageResizer(this, imageUrl))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.callenix, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = Binding(view)
        // newInstance puts the wrapper here; a fragment built without arguments or without the
        // wrapper fails at this line.
        val wrapper = requireArguments().getSerializable(ARG_WRAPPER) as CalleNixWrapper
        viewModel.calleNixWrapper = wrapper
        view.viewTreeObserver.addOnGlobalLayoutListener(AdImageListener(this, view, wrapper.imageUrl))
        viewModel.getTimeData().observe(viewLifecycleOwner) { binding.countDownTime.text = it.time }
        viewModel.getTextSizeData().observe(viewLifecycleOwner) {
            // Both sizes are applied in sp, so they follow the user's font scale.
            binding.countDownTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.timeSize)
            binding.countDownSec.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.secTextSize)
        }
        viewModel.getStopData().observe(viewLifecycleOwner) {
            // The fragment takes itself out of its parent's manager when the countdown stops.
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
        // With saved state the view model still holds the count left, so setting it again would
        // restart the ad's full time.
        if (savedInstanceState == null) {
            viewModel.remainingSeconds = wrapper.countDownSeconds
        }
        viewModel.startCountDown()
    }

    companion object {
        const val ARG_WRAPPER = "com.torlanix.callenix.wrapper"

        /**
         * Lets Java code reach the views of a given instance.
         */
        @JvmStatic
        fun bindingOf(calleNix: CalleNix): Binding = calleNix.binding

        @JvmStatic
        fun newInstance(wrapper: CalleNixWrapper) = CalleNix().apply {
            arguments = Bundle().apply { putSerializable(ARG_WRAPPER, wrapper) }
        }
    }
}
