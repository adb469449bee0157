/*
 * Loads images into ImageViews and targets through one shared loader that getInstance builds on
 * first use. The constructor wires a single memory cache, a downloader over the HTTP client built
 * from ResourceImpl's image cache config, an executor, stats and a dispatcher into the picasso
 * object, and every request starts from that object. displayWithPlaceholder, displaySized and
 * loadBlurOrUrl first check DisplaySettings.blurFlag, and while it is on they show the local blur
 * drawable instead of the URL. Most non-empty URLs go through buildRequest, which logs the URL and
 * needs a non-zero placeholder.
 */
package app.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import app.base.R;
import app.display.DisplaySettings;
import app.resource.ResourceImpl;

import base.util.CommonUtils;
import g.h.a.c0;
import g.h.a.e0_2;
import g.h.a.f0;
import g.h.a.h0;
import g.h.a.v.f;

public class ImageLoader {

    /**
     * Set once under the class lock in getInstance, and volatile so other threads never see a
     * half-built loader.
     */
    public volatile static ImageLoader instance;
    /**
     * Holds the application context when the loader is built through getInstance, and it is the
     * object cancelAll sends with its cancel message.
     */
    public Context context;
    /**
     * Used as the placeholder in display, displayWithPlaceholder and loadInto, and as the image
     * itself for empty URLs there; it must be non-zero, or buildRequest throws.
     */
    public int placeholderRes;
    public CacheKeys cacheKeys = new CacheKeys();

    public g.h.a.j downloader;
    public g.h.a.o memoryCache;
    public g.h.a.v picasso;

    /**
     * ResourceImpl's delegate must already be set, because the downloader is built from its image
     * cache config before any check here runs.
     */
    public ImageLoader(Context ctx, int placeholder) {
        context = ctx;
        memoryCache = new g.h.a.o(ctx);
        downloader = new g.h.a.u(CommonUtils.createClient(ResourceImpl.getInstance().getImageCache(), null, null));
        if (ctx == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        Context appContext = ctx.getApplicationContext();
        if (memoryCache == null) {
            throw new IllegalArgumentException("Memory cache must not be null.");
        }
        if (downloader == null) {
            throw new IllegalArgumentException("Downloader must not be null.");
        }
        // RGB_565 bitmaps keep no alpha channel and use two bytes per pixel, half of ARGB_8888.
        Bitmap.Config config = Bitmap.Config.RGB_565;
        if (config == null) {
            throw new IllegalArgumentException("Bitmap config must not be null.");
        }
        // Picasso setup: RGB_565 bitmaps, indicators and logging off
        g.h.a.x executor = new g.h.a.x();
        f transformer = f.a;
        c0 stats = new c0(memoryCache);
        // The same memoryCache instance goes to stats, the dispatcher and picasso, so all three
        // share one cache.
        g.h.a.i dispatcher = new g.h.a.i(appContext, executor, g.h.a.v.o, downloader, memoryCache, stats);
        picasso = new g.h.a.v(appContext, dispatcher, memoryCache, null, transformer, null, stats, config, false, false);
        placeholderRes = placeholder;
    }

    /**
     * The first call must pass a non-null context, since getApplicationContext is called on it.
     * Later calls ignore the argument and return the same loader.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    // Only the first call's application context is kept, with the app's placeholder.
                    instance = new ImageLoader(context.getApplicationContext(), R.drawable.logo_nav);
                }
            }

        }
        return instance;
    }

    public void display(String url, ImageView imageView) {
        // A null or empty URL loads placeholderRes itself instead of a remote image, and nothing
        // is logged because buildRequest is skipped.
        if (url == null || "".equals(url)) {
            g.h.a.z requestCreator = picasso.e(placeholderRes);
            requestCreator.f(context);
            requestCreator.d(imageView, null);
        } else {
            g.h.a.z requestCreator = buildRequest(url, placeholderRes);
            requestCreator.d(imageView, null);
        }
    }

    public void displayWithPlaceholder(String url, ImageView imageView) {
        // Cleared first so that a blur background color left on this view by an earlier call does
        // not stay behind a loaded image.
        imageView.setBackground(null);

        // While the blur flag is on, no URL is requested at all, and the view shows the blur
        // drawable centered on the blur background color.
        if (DisplaySettings.blurFlag.isEnabled()) {
            imageView.setBackgroundColor(context.getResources().getColor(R.color.blur_background));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(R.drawable.blur);
        } else if (!TextUtils.isEmpty(url)) {
            g.h.a.z requestCreator = buildRequest(url, placeholderRes);
            requestCreator.c_3 = true;
            requestCreator.b.e = true;
            requestCreator.d(imageView, null);
        } else {
            g.h.a.z requestCreator = picasso.e(placeholderRes);
            requestCreator.f(context);
            requestCreator.d(imageView, null);
        }
    }

    /**
     * Display sized.
     *
     * @param url         the product image url
     * @param imageView   the product image view
     * @param placeholder the product placeholder image
     * @param errorRes    the product error image
     */
    public void displaySized(String url, ImageView imageView, int placeholder, int errorRes) {
        imageView.setBackground(null);

        if (DisplaySettings.blurFlag.isEnabled()) {
            imageView.setBackgroundColor(context.getResources().getColor(R.color.blur_background));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(R.drawable.blur);
        } else {
            // Here an empty URL shows errorRes rather than placeholder, and it never reaches the
            // zero check below.
            if (url == null || "".equals(url)) {
                g.h.a.z requestCreator = picasso.e(errorRes);
                requestCreator.f(context);
                requestCreator.d(imageView, null);
            } else {
                // Built straight from picasso rather than through buildRequest, so this URL is not
                // logged and placeholder can differ from placeholderRes.
                g.h.a.z requestCreator = picasso.f(url);
                requestCreator.f(context);
                requestCreator.e(placeholder);
                // The check only runs for a non-empty URL. For example, errorRes 0 with url ""
                // goes to picasso.e(0) with no check, while errorRes 0 with a real URL throws
                // here.
                if (errorRes == 0) {
                    throw new IllegalArgumentException("Error image resource invalid.");
                }
                requestCreator.f = errorRes;
                requestCreator.d(imageView, null);
            }

        }
    }

    public void loadBlurOrUrl(String url, e0_2 target) {
        if (DisplaySettings.blurFlag.isEnabled()) {
            int resId = R.drawable.blur;
            Resources res = context.getResources();
            StringBuilder uri = new StringBuilder().append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .append("://")
                    .append(res.getResourcePackageName(resId))
                    .append('/')
                    .append(res.getResourceTypeName(resId))
                    .append('/')
                    .append(res.getResourceEntryName(resId));
            loadInto(uri.toString(), target);
        } else {
            loadInto(url, target);
        }
    }

    public void loadInto(String url, e0_2 target) {
        // An empty URL hands the placeholder drawable to target.a at once, without building a
        // request or logging anything.
        if (url == null || "".equals(url)) {
            target.a(null, context.getResources().getDrawable(placeholderRes));
        } else {
            g.h.a.z requestCreator = buildRequest(url, placeholderRes);
            // The start time is taken before the checks and passed into the request built below.
            long started = System.nanoTime();
            h0.b();
            if (target == null) {
                throw new IllegalArgumentException("Target must not be null.");
            }
            if (requestCreator.c_3) {
                throw new IllegalStateException("Fit cannot be used with a Target.");
            }

            // When b.a() returns false, the target only receives b(...) and the method returns
            // with no memory lookup and no submission.
            if (!requestCreator.b.a()) {
                requestCreator.a_4.a(target);
                target.b(requestCreator.d_2
                        ? requestCreator.c()
                        : null);
                return;
            }

            g.h.a.y request = requestCreator.a(started);
            // The key is read out of the static buffer h0.a_4 before the buffer is cleared, so the
            // next key built in it starts empty. requestKey then serves both the memory lookup and
            // f0.
            String requestKey = h0.d(request, h0.a_4);
            h0.a_4.setLength(0);

            // A bitmap already in memory under requestKey goes to the target with MEMORY as its
            // source, and nothing is submitted. Otherwise target.b runs before f0 is submitted.
            if (g.h.a.r.shouldReadFromMemoryCache(0)) {
                Bitmap bitmap = requestCreator.a_4.g(requestKey);
                if (bitmap != null) {
                    requestCreator.a_4.a(target);
                    target.c(bitmap, g.h.a.v.d.MEMORY);
                    return;
                }
            }

            target.b(requestCreator.d_2
                    ? requestCreator.c()
                    : null);

            f0 tr = new f0(requestCreator.a_4, target, request, 0, 0,
                    null, requestKey, requestCreator.g_4,
                    requestCreator.f);
            requestCreator.a_4.d(tr);
        }
    }

    /**
     * Every URL passed here is logged at INFO under image_url before the request is made. With a
     * loader whose placeholderRes is 0, every non-empty URL in display, displayWithPlaceholder or
     * loadInto throws IllegalArgumentException.
     */
    public final g.h.a.z buildRequest(String url, int placeholder) {
        CrashReporter.getInstance().log(Log.INFO, "image_url", url);
        g.h.a.z requestCreator = picasso.f(url);
        requestCreator.f(context);
        requestCreator.e(placeholder);
        // A zero placeholder throws.
        if (placeholder == 0) {
            throw new IllegalArgumentException("Error image resource invalid.");
        }
        requestCreator.f = placeholder;
        return requestCreator;
    }

    public void cancelAll() {
        // The message names a tag because context is the object sent with CANCEL_TAG.
        if (context == null) {
            throw new IllegalArgumentException("tag == null");
        }
        // Posts the dispatcher's cancel message for the requests tagged with this context
        Handler handler = picasso.f.i;
        handler.sendMessage(handler.obtainMessage(g.h.a.i.CANCEL_TAG, context));
    }
}
