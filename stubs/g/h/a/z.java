// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/** Image-library stand-in (see package-info): builds one request and starts it. */
public class z {
    public final v a_4;
    public final y.Builder b;
    /** Fit: resize to the view's size once it is laid out. */
    public boolean c_3;
    /** Whether the placeholder is shown while loading. */
    public boolean d_2 = true;
    public int f;
    public Object g_4;
    int placeholderResId;

    z(v picasso, Uri uri, int resourceId) {
        a_4 = picasso;
        b = new y.Builder(uri, resourceId, picasso.config);
    }

    /** Sets the placeholder. */
    public z e(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /** Sets the tag that {@code cancelAll} cancels by. */
    public z f(Object tag) {
        g_4 = tag;
        return this;
    }

    /** The placeholder drawable, or null. */
    public Drawable c() {
        return placeholderResId != 0 ? a_4.context.getResources().getDrawable(placeholderResId) : null;
    }

    /** Builds the request. */
    public y a(long started) {
        y request = a_4.transformer.a(b.build());
        request.started = started;
        return request;
    }

    /** Loads into the view, on the main thread. */
    public void d(final ImageView target, final Runnable onSuccess) {
        h0.b();
        if (!b.a()) {
            a_4.a(target);
            target.setImageDrawable(d_2 ? c() : null);
            return;
        }
        if (b.uri == null) {
            a_4.a(target);
            // This stub sets a resource id on the view directly, while the library loads resources
            // through its pool, resize and cache like a URL.
            target.setImageResource(b.resourceId);
            return;
        }
        if (c_3) {
            if (target.getWidth() == 0 || target.getHeight() == 0) {
                a_4.a(target);
                target.setImageDrawable(d_2 ? c() : null);
                final ViewTreeObserver observer = target.getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (target.getWidth() > 0 && target.getHeight() > 0) {
                            target.getViewTreeObserver().removeOnPreDrawListener(this);
                            d(target, onSuccess);
                        }
                        return true;
                    }
                });
                return;
            }
            b.resize(target.getWidth(), target.getHeight());
        }
        y request = a(System.nanoTime());
        String key = h0.d(request, h0.a_4);
        h0.a_4.setLength(0);
        Bitmap cached = a_4.g(key);
        if (cached != null) {
            a_4.a(target);
            target.setImageDrawable(new BitmapDrawable(target.getResources(), cached));
            if (onSuccess != null) {
                onSuccess.run();
            }
            return;
        }
        target.setImageDrawable(d_2 ? c() : null);
        a_4.d(new ImageViewAction(a_4, target, request, key, g_4, f, onSuccess));
    }
}
