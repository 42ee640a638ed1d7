package fakecall.ui;

/**
 * Marker for the screen behind a CallModeView; implementers are cast to CallScreen.
 */
public interface CallModeListener {
}
