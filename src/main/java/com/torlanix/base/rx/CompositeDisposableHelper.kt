package com.torlanix.base.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Holds a screen's running calls so they can all be disposed of when the screen goes. */
class CompositeDisposableHelper {
    private val disposables = CompositeDisposable()

    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun clear() {
        // clear disposes the held calls, but unlike dispose it leaves the holder open for new
        // ones.
        disposables.clear()
    }
}
