package options;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.engine.Resource;

public interface OptionsLoader<T> extends Encoder<Resource<T>> {
  /**
   * Implementations build the returned EncodeStrategy from the given options.
   */
  EncodeStrategy getEncodeStrategy(Options options);
}
