/*
 * A single method requests one numbered page of call-log entries.
 */
package calllog;

/**
 * A call-log reader as the screens hold it; results reach the reader's RecentsListener.
 */
public interface CallLogSource {

    void loadPage(int pageNo);
}
