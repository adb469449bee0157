// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

/** Image-library stand-in (see package-info): memory policy flags. */
public final class r {
    public static final int NO_CACHE = 1;
    public static final int NO_STORE = 2;

    public static boolean shouldReadFromMemoryCache(int memoryPolicy) {
        return (memoryPolicy & NO_CACHE) == 0;
    }
}
