package app.module.ui;

import android.app.Application;

/**
 * Contract for a named UI module that exposes its state and is released when no longer needed.
 */
public interface ModuleProvider {

    /**
     * The name of module.
     *
     * @return name of module.
     */
    String getName();

    Class getTargetClass();

    void init(Application app);

    ModuleState getState();

    void release();
}
