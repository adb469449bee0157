// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

/** Image-library stand-in (see package-info): counts cache hits, misses and downloaded bytes. */
public class c0 {
    public final o cache;
    public int hits;
    public int misses;
    public long downloadedBytes;

    public c0(o cache) {
        this.cache = cache;
    }

    synchronized void hit() {
        hits++;
    }

    synchronized void miss(long bytes) {
        misses++;
        downloadedBytes += bytes;
    }
}
