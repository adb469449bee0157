package app.image;

/** The image loader's holder of cache keys; nothing reads keys from it yet. */
public class CacheKeys {
}
