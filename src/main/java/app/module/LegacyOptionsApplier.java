package app.module;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * Interface for GlideModules that want to change Glide's configuration.
 */
@Deprecated
public interface LegacyOptionsApplier {
  /**
   * Receives the builder so an implementation can adjust Glide's options.
   */
  void applyOptions(Context context, GlideBuilder builder);
}
