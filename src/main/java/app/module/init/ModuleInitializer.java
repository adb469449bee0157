/*
 * A named module setup step that runs with the Application.
 */
package app.module.init;

import android.app.Application;

public interface ModuleInitializer {

    String getName();

    void init(Application application);
}
