/*
 * Gives Glide module subclasses an empty registerComponents, so they override it only when they
 * change the Registry.
 */
package app.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class ManifestModuleBase implements ComponentRegistrar {
  @Override
  @SuppressWarnings("deprecation")
  public void registerComponents(Context context, Glide glide,
     Registry registry) {
    // Default empty impl.
  }
}
