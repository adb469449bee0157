/*
 * Supplies resources, a context, a placeholder drawable, an image cache config and a package name;
 * ResourceImpl forwards each of these.
 */
package app.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import app.network.ImageCacheConfig;

public interface ResourceProvider {

    Resources getResources();

    Context getContext();

    Drawable getPlaceholder();

    ImageCacheConfig getImageCache();

    String getPackageName();
}
