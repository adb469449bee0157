/*
 * Runs a once-per-second countdown in the view model's coroutine scope, publishing text sizes, the
 * remaining seconds and a final stop signal through lazily created LiveData exposed by the
 * getters. The caller must set calleNixWrapper and remainingSeconds before calling startCountDown,
 * and the wrapper's countDownType decides whether anything runs at all.
 */
package app.callenix

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.image.dialog.BundleUtils
import app.core.livedata.StoreLocationIdLiveData
import com.torlanix.callenix.CalleNixWrapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.StringUtils

internal class CalleNixViewModel : ViewModel() {

    /**
     * Must be assigned before startCountDown reads countDownType, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var calleNixWrapper: CalleNixWrapper
    private val countData = lazy { StoreLocationIdLiveData<Any>() }
    private val tickData = lazy { StoreLocationIdLiveData<Any>() }
    private val timeData = lazy { StoreLocationIdLiveData<UpdateTimer>() }
    private val stopData = lazy { StoreLocationIdLiveData<Any>() }
    private val textSizeData = lazy { StoreLocationIdLiveData<CountDownTextSize>() }
    private val timerData = lazy { StoreLocationIdLiveData<Any>() }

    private var countDownJob: Job? = null
    /**
     * Decremented in place by the loop; zero or less skips the ticks and fires the stop signal at
     * once.
     */
    var remainingSeconds = 0

    fun getTextSizeData() = textSizeData.value

    fun getTimeData() = timeData.value

    fun getStopData() = stopData.value

    internal fun startCountDown() {

        // Any type string that matches no mode resolves to Manual, which starts nothing.
        val mode = calleNixWrapper.countDownType.let { CountDownMode.fromValue(it) }
        when (mode) {
            CountDownMode.Manual -> {
                // do nothing.
            }
            CountDownMode.CountDown -> {
                if (countDownJob != null) {
                    countDownJob!!.start()
                } else {
                    // Keeping the job lets a repeated call reuse it instead of launching a second
                    // loop that would decrement the same counter.
                    countDownJob =
                        viewModelScope.launch {
                            try {
                                // Example: starting at 3 posts 3, 2 and 1 one second apart, and
                                // the loop exits about three seconds after start.
                                while (remainingSeconds > 0) {
                                    updateDisplay(remainingSeconds)
                                    delay(1000)
                                    remainingSeconds--
                                }

                                // Passes the stop LiveData to BundleUtils.call, then clears the
                                // job so a later start launches a fresh loop.
                                BundleUtils.call(stopData.value)
                                countDownJob?.cancel()
                                countDownJob = null
                            } catch (e: Exception) {
                                StringUtils.logException(e)
                            }
                        }
                }
            }
        }
    }

    private fun updateDisplay(sec: Int) {
        with(this) {
            // Values of 10 and above get the smaller 10/6 sizes, 9 and below the larger 18/9
            // sizes.
            when (sec) {
                in 10..Int.MAX_VALUE -> getTextSizeData().postValue(
                    CountDownTextSize(
                        timeSize = 10.0f,
                        secTextSize = 6.0f

                    )
                )
                in Int.MIN_VALUE..9 -> getTextSizeData().postValue(
                    CountDownTextSize(
                        timeSize = 18.0f,
                        secTextSize = 9.0f
                    )
                )
            }
            if (sec > 0) {
                timeData.value.postValue(
                    UpdateTimer(sec.toString())
                )
            }
        }
    }
}
