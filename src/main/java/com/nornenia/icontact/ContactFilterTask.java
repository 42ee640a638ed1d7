/*
 * Background half of contact search: it scans a contact list against an already-lowercased query
 * and posts the ranked result to the main thread. results holds the prefix hits first and then the
 * contains hits, each group in input order. For "an", the list [Joan, Anna, Dan] gives [Anna, Dan,
 * Joan]. The run is dropped whenever searchActivity.filterThread is no longer its thread, so only
 * the newest search posts a FilterResultPoster.
 */
package com.nornenia.icontact;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.contacts.ContactEntry;

public class ContactFilterTask implements Runnable{
    public final ContactSearchActivity searchActivity;
    public final List contacts;
    public final String query;
    public final ArrayList prefixMatches;
    public final ArrayList containsMatches;
    public final ArrayList results;

    /**
     * The three lists start empty and belong to this run alone, because filterContacts creates
     * them for each call.
     */
    public ContactFilterTask(ContactSearchActivity searchActivity, List contactsList, String query, ArrayList prefixMatch, ArrayList containsMatch, ArrayList filteredResults) {
        this.searchActivity = searchActivity;
        this.contacts = contactsList;
        this.query = query;
        this.prefixMatches = prefixMatch;
        this.containsMatches = containsMatch;
        this.results = filteredResults;
    }

    @Override
    public void run() {
        for (ContactEntry entry : (List<ContactEntry>) contacts) {
            // Checked for each entry, so a scan that filterThread no longer holds, or that is
            // interrupted, stops early.
            Thread thread = searchActivity.filterThread;
            if (thread != Thread.currentThread() || thread.isInterrupted()) {
                return;
            }
            // name is tested first; plainNumber is only tested when name has no match, so an
            // entry is added at most once.
            if (entry.name.toLowerCase().contains(query)) {
                if (entry.name.toLowerCase().startsWith(query)) {
                    prefixMatches.add(entry);
                } else {
                    containsMatches.add(entry);
                }
            } else if (entry.plainNumber.toLowerCase().contains(query)) {
                if (entry.plainNumber.toLowerCase().startsWith(query)) {
                    prefixMatches.add(entry);
                } else {
                    containsMatches.add(entry);
                }
            }
        }
        results.addAll(prefixMatches);
        results.addAll(containsMatches);
        // Checked again after the scan, since a newer search may have started while results were
        // being built.
        Thread thread = searchActivity.filterThread;
        if (thread != Thread.currentThread() || thread.isInterrupted()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new FilterResultPoster(this));
    }
}
