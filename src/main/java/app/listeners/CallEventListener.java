package app.listeners;

/**
 * Marker for the owner of a caller announcement; SpeakUpSettings keeps it as eventListener.
 */
public interface CallEventListener {
}
