// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Image-library stand-in (see package-info): a load whose result goes into an ImageView. */
class ImageViewAction extends ImageAction {
    final ImageView view;
    final Runnable onSuccess;

    ImageViewAction(v picasso, ImageView view, y request, String key, Object tag, int errorResId, Runnable onSuccess) {
        super(picasso, request, key, tag, errorResId);
        this.view = view;
        this.onSuccess = onSuccess;
    }

    @Override
    Object target() {
        return view;
    }

    @Override
    void complete(Bitmap bitmap, v.d from) {
        view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
        if (onSuccess != null) {
            onSuccess.run();
        }
    }

    @Override
    void error(Exception e) {
        // Unlike the library, no failure callback runs here.
        if (errorResId != 0) {
            view.setImageResource(errorResId);
        }
    }
}
