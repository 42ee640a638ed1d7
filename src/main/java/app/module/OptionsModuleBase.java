/*
 * Adds an empty applyOptions to the inherited empty registerComponents, so subclasses override
 * only what they need.
 */
package app.module;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public abstract class OptionsModuleBase extends ManifestModuleBase implements LegacyOptionsApplier {
  @SuppressWarnings("deprecation")
  @Override
  public void applyOptions(Context context, GlideBuilder builder) {}
}
