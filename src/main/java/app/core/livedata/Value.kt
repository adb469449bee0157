package app.core.livedata

import androidx.lifecycle.LiveData

/** A LiveData that always holds a value. */
open class Value<T : Any>(initial: T) : LiveData<T>(initial) {
    /**
     * The !! holds because the constructor sets a non-null value and the setters take only T :
     * Any.
     */
    override fun getValue(): T = super.getValue()!!
}

/** A [Value] that can be set. */
class MutableValue<T : Any>(initial: T) : Value<T>(initial) {
    public override fun setValue(value: T) = super.setValue(value)
    public override fun postValue(value: T) = super.postValue(value)
}
