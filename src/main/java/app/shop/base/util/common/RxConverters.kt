package app.shop.base.util.common

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Runs the request off the main thread and delivers its answer on the main thread. */
fun <T> Flowable<T>.toNyFlowable(): Flowable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** The app's calls are already RxJava 2 flowables, so they pass as they are. */
fun <T> Flowable<T>.rx2Converter(): Flowable<T> = this
