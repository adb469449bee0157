// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Image-library stand-in (see package-info): the loader that requests start from. */
public class v {
    /** The main thread's handler. */
    public static final Handler o = new Handler(Looper.getMainLooper());

    public final Context context;
    /** The dispatcher. */
    public final i f;
    public final g.h.a.o cache;
    public final f transformer;
    public final c0 stats;
    public final Bitmap.Config config;
    final Map<Object, ImageAction> targetToAction = new WeakHashMap<>();

    /**
     * This stub ignores listener, requestHandlers, indicators and logging, which the library uses.
     */
    public v(Context context, i dispatcher, g.h.a.o cache, Object listener, f transformer,
             List<?> requestHandlers, c0 stats, Bitmap.Config config, boolean indicators, boolean logging) {
        this.context = context;
        this.f = dispatcher;
        this.cache = cache;
        this.transformer = transformer;
        this.stats = stats;
        this.config = config;
    }

    /** Starts a request for a drawable resource. */
    public z e(int resourceId) {
        return new z(this, null, resourceId);
    }

    /** Starts a request for a URL. */
    public z f(String path) {
        if (path == null || path.trim().isEmpty()) {
            throw new IllegalArgumentException("Path must not be empty.");
        }
        return new z(this, Uri.parse(path), 0);
    }

    /** The bitmap cached under the key, or null. */
    public Bitmap g(String key) {
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            stats.hit();
        }
        return bitmap;
    }

    /** Cancels the load going to the target. */
    public void a(Object target) {
        ImageAction action = targetToAction.remove(target);
        if (action != null) {
            f.cancel(action);
        }
    }

    /** Queues the load, replacing any earlier one for the same target. */
    public void d(ImageAction action) {
        Object target = action.target();
        if (target != null && targetToAction.get(target) != action) {
            a(target);
            targetToAction.put(target, action);
        }
        f.submit(action);
    }

    void finished(ImageAction action) {
        if (targetToAction.get(action.target()) == action) {
            targetToAction.remove(action.target());
        }
    }

    /** Where a bitmap came from. */
    public enum d {
        MEMORY, DISK, NETWORK
    }

    /** Changes a request before it is made. */
    public interface f {
        f a = request -> request;

        y a(y request);
    }
}
