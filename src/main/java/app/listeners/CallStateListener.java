package app.listeners;

/**
 * Marker for the listener SpeakUpSettings keeps as stateListener.
 */
public interface CallStateListener {
}
