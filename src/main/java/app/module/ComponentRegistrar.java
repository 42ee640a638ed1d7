package app.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Interface for GlideModules that want to register or replace components.
 */
@Deprecated
public interface ComponentRegistrar {
  /**
   * Implementations add or replace entries in the given registry.
   */
  void registerComponents(Context context, Glide glide,
      Registry registry);
}
