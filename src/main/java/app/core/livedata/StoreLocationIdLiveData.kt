package app.core.livedata

import android.content.Context
import androidx.lifecycle.MutableLiveData

/** A MutableLiveData the screens post their values and events to; [context] is the owner's, when given. */
open class StoreLocationIdLiveData<T> @JvmOverloads constructor(val context: Context? = null) : MutableLiveData<T>()
