package app.core.base.lifecycle.owner;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/** A lifecycle owner whose events its holder (a view) hands to {@link #getLifecycle()}. */
public class ViewLifecycleOwner implements LifecycleOwner {
    /**
     * The registry starts INITIALIZED. Observers get no events until the holder moves it with
     * handleLifecycleEvent.
     */
    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return registry;
    }
}
