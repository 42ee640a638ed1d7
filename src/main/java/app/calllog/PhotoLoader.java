package app.calllog;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.nornenia.icontact.fragment.CallLogDetailActivity;

import app.contacts.ContactEntry;
import app.dialer.ContactPhotoLoader;
import calllog.RecentCall;

/**
 * Runnable that fetches the contact photo and posts the view update to the main looper.
 */
public class PhotoLoader implements Runnable {
    public final CallLogDetailActivity activity;

    @Override
    public void run() {
        Bitmap contactPhoto = ContactPhotoLoader.getContactPhoto(activity.phoneNumber);
        // With no photo nothing changes, so the letter avatar stays visible.
        if (contactPhoto != null) {
            CallLogDetailActivity callLogDetailActivity = activity;

            // The bitmap is kept on whichever model backs the screen: contactModel when opened
            // from a contact, callLogModel otherwise.
            if (callLogDetailActivity.fromContact) {
                ContactEntry contactEntry = callLogDetailActivity.contactModel;
                contactEntry.selected = true;
                contactEntry.avatar = contactPhoto;
            } else {
                RecentCall recentCall = callLogDetailActivity.callLogModel;
                recentCall.iconLoaded = true;
                recentCall.photo = contactPhoto;
            }
            // View changes are posted to the main looper because Android views may only be touched
            // on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    activity.letterView.setVisibility(View.GONE);
                    if (activity.fromContact) {
                        activity.photoView.setImageBitmap(activity.contactModel.avatar);
                    } else {

                        activity.photoView.setImageBitmap(activity.callLogModel.photo);
                    }
                }
            });
        }
    }

    public PhotoLoader(CallLogDetailActivity callLogDetailActivity) {
        this.activity = callLogDetailActivity;
    }
}
