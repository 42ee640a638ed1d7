/*
 * Observer for the keypad's contact list stream. Only onNext acts: subscription and completion are
 * ignored and errors are only printed.
 */
package app.calllog

import com.google.gson.Gson
import com.nornenia.icontact.item.SimpleContact

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import prefs.ContactPrefs

/**
 * Receives the keypad's background contact load on the main thread. It replaces both shared
 * lists and caches the contacts as JSON under "all_contact", which setupListeners reads on the
 * next start. Nothing is cached once the fragment has lost its host.
 */
class ContactsLoadCallback(val fragment: KeypadFragment) : Observer<ArrayList<SimpleContact>> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(contacts: ArrayList<SimpleContact>) {
        KeypadFragment.allContacts.clear()
        KeypadFragment.allContacts.addAll(contacts)
        // A new list with the same contacts, so later changes to filteredContacts do not alter
        // allContacts.
        KeypadFragment.filteredContacts = ArrayList(contacts)
        // A fragment without a context returns here, after the shared lists have already been
        // replaced.
        ContactPrefs(fragment.context ?: return)
        ContactPrefs.preferences!!.edit().putString("all_contact", Gson().toJson(contacts)).apply()
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {
    }
}
