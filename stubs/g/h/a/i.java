// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Image-library stand-in (see package-info): the dispatcher. Loads run on the executor; results
 * and the cancel-by-tag message (12) are handled on the main thread.
 */
public class i {
    public static final int CANCEL_TAG = 12;

    public final Context context;
    public final ExecutorService service;
    public final Handler mainThreadHandler;
    public final j downloader;
    public final o cache;
    public final c0 stats;
    /** The dispatcher's handler. */
    public final Handler i;
    final List<ImageAction> active = new ArrayList<>();

    public i(Context context, ExecutorService service, Handler mainThreadHandler, j downloader, o cache, c0 stats) {
        this.context = context;
        this.service = service;
        this.mainThreadHandler = mainThreadHandler;
        this.downloader = downloader;
        this.cache = cache;
        this.stats = stats;
        // This handler runs on the main looper, so cancel-by-tag and the active list are handled
        // on the main thread, whereas Picasso's dispatcher handles its messages on its own
        // background thread.
        this.i = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == CANCEL_TAG) {
                    cancelTag(msg.obj);
                }
            }
        };
    }

    void submit(final ImageAction action) {
        active.add(action);
        action.future = service.submit(() -> hunt(action));
    }

    void cancel(ImageAction action) {
        action.cancel();
        active.remove(action);
    }

    void cancelTag(Object tag) {
        for (Iterator<ImageAction> it = active.iterator(); it.hasNext(); ) {
            ImageAction action = it.next();
            if (tag.equals(action.tag)) {
                action.cancel();
                action.picasso.finished(action);
                it.remove();
            }
        }
    }

    private void hunt(final ImageAction action) {
        Bitmap bitmap = null;
        Exception error = null;
        try {
            bitmap = decode(action.request);
            // Every decoded bitmap is cached whatever the request's memory policy, whereas Picasso
            // skips the memory-cache write when the policy holds NO_STORE.
            cache.put(action.key, bitmap);
        } catch (Exception e) {
            error = e;
        }
        final Bitmap result = bitmap;
        final Exception failure = error;
        mainThreadHandler.post(() -> deliver(action, result, failure));
    }

    private void deliver(ImageAction action, Bitmap bitmap, Exception error) {
        active.remove(action);
        if (action.cancelled) {
            return;
        }
        action.picasso.finished(action);
        if (bitmap != null) {
            // Every load is reported as NETWORK in this stub, even a drawable resource, whereas
            // Picasso reports DISK for a resource or an HTTP cache hit.
            action.complete(bitmap, v.d.NETWORK);
        } else {
            action.error(error);
        }
    }

    private Bitmap decode(y request) throws IOException {
        Bitmap bitmap;
        Uri uri = request.uri;
        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) {
            bitmap = drawResource(uri);
        } else {
            byte[] bytes = downloader.load(uri);
            stats.miss(bytes.length);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = request.config;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode the image at " + uri);
            }
        }
        if (request.hasSize()) {
            int width = request.targetWidth > 0 ? request.targetWidth : bitmap.getWidth();
            int height = request.targetHeight > 0 ? request.targetHeight : bitmap.getHeight();
            if (request.centerInside) {
                float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
                width = Math.max(1, Math.round(bitmap.getWidth() * scale));
                height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    /** Draws an android.resource://package/type/name drawable into a bitmap. */
    private Bitmap drawResource(Uri uri) throws IOException {
        List<String> segments = uri.getPathSegments();
        int id = segments.size() == 2
                ? context.getResources().getIdentifier(segments.get(1), segments.get(0), uri.getAuthority())
                : 0;
        if (id == 0) {
            throw new IOException("No resource for " + uri);
        }
        Drawable drawable = context.getResources().getDrawable(id);
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
