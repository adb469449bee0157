// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Image-library stand-in (see package-info): the pool that downloads and decodes. */
public class x extends ThreadPoolExecutor {
    public x() {
        // Always three threads here; the library changes the count with the network type.
        super(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        allowCoreThreadTimeOut(true);
    }
}
