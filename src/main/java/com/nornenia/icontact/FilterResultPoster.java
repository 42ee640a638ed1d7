package com.nornenia.icontact;

/**
 * Main-thread end of a filter run: unless a newer or emptied search has replaced the run, clears
 * filterThread, then shows the results.
 */
public class FilterResultPoster implements Runnable{
    public final ContactFilterTask filterTask;
    // Built on the run's own thread.
    public final Thread filterThread = Thread.currentThread();

    public FilterResultPoster(ContactFilterTask filterTask) {
        this.filterTask = filterTask;
    }
    @Override
    public void run() {
        if (filterTask.searchActivity.filterThread != filterThread) {
            return;
        }
        filterTask.searchActivity.filterThread = null;
        // With an empty query and no matches, the full contact list is shown instead.
        if (filterTask.results.isEmpty() && filterTask.query.isEmpty()) {
            filterTask.results.addAll(filterTask.contacts);
        }
        filterTask.searchActivity.showFilteredContacts(filterTask.results);
    }
}
