// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

import android.os.Looper;

/** Image-library stand-in (see package-info): thread checks and request keys. */
public final class h0 {
    /** The key builder, used on the main thread only. */
    public static final StringBuilder a_4 = new StringBuilder();

    /** Throws unless called on the main thread. */
    public static void b() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method call should happen from the main thread.");
        }
    }

    /** The cache key of a request: its image, size and scaling. */
    public static String d(y request, StringBuilder sb) {
        if (request.uri != null) {
            sb.append(request.uri);
        } else {
            sb.append("res:").append(request.resourceId);
        }
        sb.append('\n');
        if (request.hasSize()) {
            sb.append("resize:").append(request.targetWidth).append('x').append(request.targetHeight).append('\n');
        }
        if (request.centerInside) {
            sb.append("centerInside\n");
        }
        return sb.toString();
    }
}
