package app.rx;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The disposable holder.
 */
public class DisposableHolder {
    /**
     * The disposables.
     */
    public CompositeDisposable compositeDisposable;

    /**
     * Instantiates a new Disposable holder.
     */
    public DisposableHolder() {
        // Created at construction so callers can add disposables without a null check.
        this.compositeDisposable = new CompositeDisposable();
    }

}
