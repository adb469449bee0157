/*
 * A named module, initialized with the Application, that returns a non-null
 * ShoppingCartDataManager route.
 */
package app.module.router;

import android.app.Application;

import androidx.annotation.NonNull;

public interface ModuleRouter {

    String getName();

    @NonNull
    ShoppingCartDataManager getRoute();

    void init(Application app);
}
