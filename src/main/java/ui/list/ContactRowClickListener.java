/*
 * Forwards a tap on a contact row to the adapter's listener, along with the bound contact and that
 * row's avatar view.
 */
package ui.list;

import android.view.View;

import app.contacts.ContactEntry;

public class ContactRowClickListener implements View.OnClickListener {
    public final ContactAdapter adapter;
    public final ContactEntry contact;
    public final ContactAdapter.ContactViewHolder holder;

    public ContactRowClickListener(ContactAdapter adapter, ContactEntry contact, ContactAdapter.ContactViewHolder holder) {
        this.adapter = adapter;
        this.contact = contact;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after binding still receives taps. While
        // it is null, taps are ignored.
        if (adapter.listener != null) {
            adapter.listener.onSelect(contact, holder.avatar);
        }
    }
}
