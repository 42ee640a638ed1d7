package options;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

/**
 * Stores option values and feeds them into a message digest.
 */
public final class Options implements Key {
  /**
   * Entries are kept in key hash order by index; updateDiskCacheKey walks them by index, so the
   * same entries always give the same digest input.
   */
  public final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    for (int i = 0; i < values.size(); i++) {
      Option<?> key = values.keyAt(i);
      Object value = values.valueAt(i);
      // The key's bytes are computed once and cached on the option.
      //noinspection unchecked
      ((Option<Object>) key).update(value, messageDigest);
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T get(Option<T> option) {
    // When values.indexOfKey(option) is negative, option.getDefaultValue() is returned; a key that
    // is present with a null value returns null.
    return values.indexOfKey(option) >= 0
        ? (T) values.getOrDefault(option, null)
        : option.getDefaultValue();
  }

  public void putAll(Options other) {
    values.putAll((SimpleArrayMap<Option<?>, Object>) other.values);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      // Equality and hashCode both depend only on values, so they stay consistent.
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
     return "Options{"
            + "values=" + values
            + '}';
  }
}
