package app.module;

import android.content.Context;

import com.bumptech.glide.Glide;

import registry.ComponentRegistry;

/**
 * The empty registerComponents lets subclasses skip registration when they have nothing to add.
 */
public abstract class ManifestModuleBase implements ComponentRegistrar {
  @Override
  @SuppressWarnings("deprecation")
  public void registerComponents(Context context, Glide glide,
     ComponentRegistry registry) {
    // Default empty impl.
  }
}
