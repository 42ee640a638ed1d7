package fakecall.ui;

/**
 * Marker for the screen that receives the answer slide; implementers are cast to CallScreen.
 */
public interface AddCallListener {
}
