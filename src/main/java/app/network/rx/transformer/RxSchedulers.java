package app.network.rx.transformer;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Runs a call on the IO threads and delivers it on the main thread. */
public final class RxSchedulers {
    /**
     * The subscription and upstream work run on the io pool. Items, errors and completion come out
     * on the main thread.
     */
    public static <T> Flowable<T> ioToMain(Flowable<T> flowable) {
        return flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Holds static calls only, so it can't be created.
     */
    private RxSchedulers() {
    }
}
