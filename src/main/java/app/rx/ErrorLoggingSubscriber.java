package app.rx;

import base.util.CommonUtils;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * The type Error logging subscriber.
 *
 * @param <T> t
 */
public abstract class ErrorLoggingSubscriber<T> extends DisposableSubscriber<T> {

    /**
     * Errors are only logged, so a failing stream does not crash the subscriber.
     */
    @Override
    public void onError(Throwable t) {
        CommonUtils.logError(t);
    }

    /**
     * Completion needs no handling.
     */
    @Override
    public void onComplete() {
    }
}
