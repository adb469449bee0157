/*
 * Module contract with a non-null config and target class, a name, init with the Application, and
 * release.
 */
package app.module.lifecycle;

import android.app.Application;

import androidx.annotation.NonNull;

public interface ModuleLifecycle {

    @NonNull
    LifecycleConfig getConfig();

    @NonNull
    Class getTargetClass();

    String getName();

    void init(Application application);

    void release();
}
