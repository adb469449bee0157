// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Image-library stand-in (see package-info): a load whose result goes to a {@link e0_2} target. */
public class f0 extends ImageAction {
    public final e0_2 target;
    public final Drawable errorDrawable;

    /**
     * Unlike the library, this stub ignores memoryPolicy and networkPolicy.
     */
    public f0(v picasso, e0_2 target, y request, int memoryPolicy, int networkPolicy,
              Drawable errorDrawable, String key, Object tag, int errorResId) {
        super(picasso, request, key, tag, errorResId);
        this.target = target;
        this.errorDrawable = errorDrawable;
    }

    @Override
    Object target() {
        return target;
    }

    @Override
    void complete(Bitmap bitmap, v.d from) {
        target.c(bitmap, from);
    }

    @Override
    void error(Exception e) {
        Drawable drawable = errorDrawable;
        if (drawable == null && errorResId != 0) {
            drawable = picasso.context.getResources().getDrawable(errorResId);
        }
        target.a(e, drawable);
    }
}
