package com.nornenia.icontact;

/**
 * Main-thread end of a filter run: clears filterThread, then shows the results.
 */
public class FilterResultPoster implements Runnable{
    public final ContactFilterTask filterTask;

    public FilterResultPoster(ContactFilterTask context) {
        this.filterTask = context;
    }
    @Override
    public void run() {
        filterTask.searchActivity.filterThread = null;
        // With an empty query and no matches, the full contact list is shown instead.
        if (filterTask.results.isEmpty() && filterTask.query.isEmpty()) {
            filterTask.results.addAll(filterTask.contacts);
        }
        filterTask.searchActivity.showFilteredContacts(filterTask.results);
    }
}
