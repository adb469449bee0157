package app.network;

import java.io.File;

/** Where downloaded images are cached on disk, and how much. */
public class ImageCacheConfig {
    public final File directory;
    public final long maxSize;

    /**
     * Both values are kept as given, and neither changes afterwards.
     */
    public ImageCacheConfig(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }
}
