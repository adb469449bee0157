/*
 * A module with a name and a version, initialized with the Application.
 */
package app.module.config;

import android.app.Application;

public interface ModuleConfig {

    String getName();

    String getVersion();

    void init(Application application);
}
