/**
 * Stand-in for an image-loading library that the app uses under minified names (no registry
 * serves it under these names). Only the members ImageLoader and CalleNixImageResizer call are
 * here: it downloads through the given OkHttp client, decodes, keeps bitmaps in an LRU cache and
 * delivers them to the ImageView or the target on the main thread.
 */
package g.h.a;
