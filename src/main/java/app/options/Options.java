package app.options;

import api.Api;

/**
 * Marker type for options.
 */
public interface Options extends Api.ApiOptions.HasOptions {}
