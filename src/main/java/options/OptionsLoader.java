package options;

import options.c_2;
import options.d_2;
import i3.v_2;

public interface OptionsLoader<T> extends d_2<v_2<T>> {
  /**
   * Implementations build the returned c_2 from the given options.
   */
  c_2 createLoader(Options options);
}
