package providers;

/**
 * Marker type for providers.
 */
public interface Marker {}
