/*
 * Serves the ResourceProvider calls from AppContainer's static state: resources and context come
 * from AppContainer.context, the placeholder drawable from the application's resources, and the
 * image cache from the container instance. The constructor argument is ignored.
 */
package app.welcome;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import app.network.ImageCacheConfig;
import app.resource.ResourceProvider;

public class AppResourceProvider implements ResourceProvider {
    public AppResourceProvider(AppContainer container) {
    }

    @Override
    public Resources getResources() {
        return AppContainer.context.getResources();
    }

    @Override
    public Drawable getPlaceholder() {
        return AppContainer.application.getResources().getDrawable(AppDrawables.logo_nav);
    }

    @Override
    public ImageCacheConfig getImageCache() {
        return AppContainer.instance.imageCache;
    }

    @Override
    public Context getContext() {
        return AppContainer.context;
    }

    @Override
    public String getPackageName() {
        // A fixed label, not the context's real package name.
        return "Storefront";
    }
}
