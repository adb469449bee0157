// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Image-library stand-in (see package-info): a target that receives the loaded bitmap. */
public interface e0_2 {
    /** The load failed; gets the error drawable, if any. */
    void a(Exception e, Drawable errorDrawable);

    /** The load starts; gets the placeholder, if any. */
    void b(Drawable placeholder);

    /** The bitmap is loaded. */
    void c(Bitmap bitmap, v.d from);
}
