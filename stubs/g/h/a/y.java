// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

import android.graphics.Bitmap;
import android.net.Uri;

/** Image-library stand-in (see package-info): one image request. */
public class y {
    public final Uri uri;
    public final int resourceId;
    public final int targetWidth;
    public final int targetHeight;
    public final boolean centerInside;
    public final Bitmap.Config config;
    public long started;

    y(Builder b) {
        uri = b.uri;
        resourceId = b.resourceId;
        targetWidth = b.targetWidth;
        targetHeight = b.targetHeight;
        centerInside = b.e;
        config = b.config;
    }

    public boolean hasSize() {
        return targetWidth > 0 || targetHeight > 0;
    }

    public static class Builder {
        Uri uri;
        int resourceId;
        int targetWidth;
        int targetHeight;
        Bitmap.Config config;
        /** Scale down to fit inside the target size, keeping the ratio. */
        public boolean e;

        Builder(Uri uri, int resourceId, Bitmap.Config config) {
            this.uri = uri;
            this.resourceId = resourceId;
            this.config = config;
        }

        /** Whether there is an image to load. */
        public boolean a() {
            return uri != null || resourceId != 0;
        }

        /**
         * No checks here; the library's resize rejects negative sizes and both sizes being zero.
         */
        void resize(int width, int height) {
            targetWidth = width;
            targetHeight = height;
        }

        y build() {
            return new y(this);
        }
    }
}
