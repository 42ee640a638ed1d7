/*
 * Loads one contact's photo on a background thread and, if one exists, shows it in the row that
 * started the load. ContactAdapter starts one whenever it binds a contact whose photoLoaded flag
 * is still false. The result is kept on the ContactEntry through photoLoaded and avatar, so later
 * binds skip the load.
 */
package ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.contacts.ContactEntry;
import app.dialer.ContactPhotoLoader;

public class ContactImageLoader implements Runnable {
    public final ContactEntry contact;
    public final ContactAdapter.ContactViewHolder holder;
    public final ContactAdapter adapter;

    public ContactImageLoader(ContactAdapter adapter, ContactEntry contact, ContactAdapter.ContactViewHolder holder) {
        this.adapter = adapter;
        this.contact = contact;
        this.holder = holder;
    }

    @Override
    public void run() {
        // The photo is looked up by number, the same value ContactAdapter shows as the number.
        String number = contact.number;
        Context context = adapter.context;
        Bitmap bitmap = ContactPhotoLoader.getContactPhoto(number);
        // Set even when no photo is found, so a contact without one is not fetched again on every
        // bind.
        contact.photoLoaded = true;
        if (bitmap != null) {
            contact.avatar = bitmap;
            // Views may only be touched on the main thread, so the update is posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The holder may show another contact by now; this one's next bind shows
                    // the photo.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || adapter.contacts.get(position) != contact) {
                        return;
                    }
                    holder.avatar.setImageBitmap(contact.avatar);
                    holder.letterText.setVisibility(View.GONE);
                }
            });
        }
    }
}
