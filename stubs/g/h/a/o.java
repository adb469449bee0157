// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** Image-library stand-in (see package-info): the memory cache, an LRU sized to a seventh of the heap. */
public class o extends LruCache<String, Bitmap> {
    public o(Context context) {
        super((int) Math.max(1024 * 1024, Runtime.getRuntime().maxMemory() / 7));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
