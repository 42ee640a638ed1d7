package app.options;

import api.AdsOptions;

/**
 * Marker type for options.
 */
public interface Options extends AdsOptions.OptionsBase {}
