package load;

/**
 * Marker type for the model a request loads.
 */
public interface Model {}
