// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

import android.graphics.Bitmap;

import java.util.concurrent.Future;

/** Image-library stand-in (see package-info): a queued load and where its result goes. */
public abstract class ImageAction {
    public final v picasso;
    public final y request;
    public final String key;
    public final Object tag;
    public final int errorResId;
    volatile boolean cancelled;
    Future<?> future;

    ImageAction(v picasso, y request, String key, Object tag, int errorResId) {
        this.picasso = picasso;
        this.request = request;
        this.key = key;
        this.tag = tag;
        this.errorResId = errorResId;
    }

    abstract Object target();

    abstract void complete(Bitmap bitmap, v.d from);

    abstract void error(Exception e);

    void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }
}
