/*
 * Singleton ResourceProvider that forwards each of its five getters to delegate. getInstance
 * creates an empty instance lazily with double-checked locking on a volatile field. delegate is
 * never assigned in this class, so it must be set before any getter runs, including the
 * getImageCache call in ImageLoader's constructor.
 */
package app.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import app.network.ImageCacheConfig;

public class ResourceImpl implements ResourceProvider {
    public ResourceProvider delegate;

    public volatile static ResourceImpl instance;

    public static ResourceImpl getInstance() {
        if (instance == null) {
            synchronized (ResourceImpl.class) {
                if (instance == null) {
                    instance = new ResourceImpl();
                }
            }
        }

        return instance;
    }

    @Override
    public Resources getResources() {
        return delegate.getResources();
    }

    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    @Override
    public Drawable getPlaceholder() {
        return delegate.getPlaceholder();
    }

    @Override
    public ImageCacheConfig getImageCache() {
        return delegate.getImageCache();
    }

    @Override
    public String getPackageName() {
        return delegate.getPackageName();
    }
}
