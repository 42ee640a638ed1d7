/*
 * Holds, in final fields set once by the constructor, an image engine for thumbnail queries, a
 * byte-array pool, image header parsers and a content resolver.
 */
package app.image;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

import app.options.DefaultOptions;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public class ImageLoaderConfig {

  public final ImageEngine thumbnailQuery;
  public final ArrayPool byteArrayPool;
  public final List<ImageHeaderParser> parsers;
  public final ContentResolver resolver;
  /**
   * Static, so every config shares one DefaultOptions object.
   */
  public static final DefaultOptions defaultOptions = new DefaultOptions();

  public ImageLoaderConfig(List<ImageHeaderParser> parsers, ImageEngine thumbnailQuery, ArrayPool byteArrayPool, ContentResolver resolver) {
    this.thumbnailQuery = thumbnailQuery;
    this.byteArrayPool = byteArrayPool;
    this.resolver = resolver;
    this.parsers = parsers;
  }
}
