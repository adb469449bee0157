// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

import android.net.Uri;

import java.io.IOException;

/** Image-library stand-in (see package-info): the downloader, which fetches an image's bytes. */
public interface j {
    byte[] load(Uri uri) throws IOException;
}
