package options;

import options.f_2;
import options.g_2;

import java.security.MessageDigest;

/**
 * Stores option values and feeds them into a message digest.
 */
public final class Options implements f_2 {
  /**
   * Entries are kept in insertion order by index; b walks them by index, so the same entries in
   * the same order always give the same digest input.
   */
  public final w.a_2<g_2<?>, Object> values = new c4.b_2<>();

  @Override
  public void b(MessageDigest messageDigest) {
    for (int i = 0; i < values.p; i++) {
      g_2<?> key = values.h(i);
      Object value = values.l(i);
      g_2.b_2 updater = key.b_4;
      // The key's bytes are computed once and cached on the option.
      if (key.d == null) {
        key.d = key.c.getBytes(f_2.a);
      }
      //noinspection unchecked
      updater.a(key.d, value, messageDigest);
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T get(g_2<T> option) {
    // When values.e(option) is negative, option.a is returned; a key that is present with a null
    // value returns null.
    return values.e(option) >= 0
        ? (T) values.getOrDefault(option, null)
        : option.a;
  }

  public void putAll(Options other) {
    values.i(other.values);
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
