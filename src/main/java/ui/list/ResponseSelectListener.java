package ui.list;

/**
 * Marks the screen that hosts a QuickResponseAdapter; EditQuickResponseListener opens its dialog
 * on it.
 */
public interface ResponseSelectListener {
}
