/*
 * Looks up the contact photo for the detail screen's number through ContactPhotoLoader. When one
 * is found, it stores the bitmap on the screen's model and marks it loaded. It then posts to the
 * main looper to hide the letter placeholder and show the bitmap, so the view changes run on the
 * UI thread whichever thread calls run().
 */
package app.calllog;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.nornenia.icontact.fragment.CallLogDetailActivity;

import app.contacts.ContactEntry;
import app.dialer.ContactPhotoLoader;
import calllog.RecentCall;

public class PhotoLoader implements Runnable {
    public final CallLogDetailActivity activity;

    @Override
    public void run() {
        Bitmap contactPhoto = ContactPhotoLoader.getContactPhoto(activity.number);
        // With no photo, nothing is stored or posted, and the letter placeholder stays visible.
        if (contactPhoto != null) {
            // The bitmap is kept on whichever model backs the screen: contact when opened
            // from a contact, recentCall otherwise.
            if (activity.fromContact) {
                ContactEntry contactEntry = activity.contact;
                contactEntry.photoLoaded = true;
                contactEntry.avatar = contactPhoto;
            } else {
                RecentCall recentCall = activity.recentCall;
                recentCall.iconLoaded = true;
                recentCall.photo = contactPhoto;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    // The posted task checks fromContact again and reads the bitmap back from the
                    // same model it was stored on.
                    activity.txtLetter.setVisibility(View.GONE);
                    if (activity.fromContact) {
                        activity.userImg.setImageBitmap(activity.contact.avatar);
                    } else {

                        activity.userImg.setImageBitmap(activity.recentCall.photo);
                    }
                }
            });
        }
    }

    public PhotoLoader(CallLogDetailActivity callLogDetailActivity) {
        this.activity = callLogDetailActivity;
    }
}
