/*
 * A mutable, serializable record for one call-log row, filled when the log is read and updated by
 * the adapter during binding. Besides the log fields it caches display state: defaultAvatarRes is
 * -1 until an avatar is picked, along with sectionKey and iconLoaded. count starts at 1 for a
 * single call. resolveContactName looks up a missing name on a new thread and rewrites displayName
 * in place.
 */
package calllog;

import android.graphics.Bitmap;

import com.nornenia.icontact.adsworld.App;

import java.io.Serializable;

public class RecentCall implements Serializable {

    public int callType;

    public String contactName;

    public String date;

    public String number;

    public String photoUri;

    public String duration;

    public String sectionKey;

    public String displayName;

    public String phoneAccountId;

    public Bitmap photo;

    public int defaultAvatarRes = -1;

    public boolean iconLoaded = false;

    public int isRead;

    public int count = 1;

    public void setCallType(String type) {
        // Integer.parseInt throws NumberFormatException on null or non-numeric text; the adapter
        // compares the result with the CallLog.Calls type constants.
        callType = Integer.parseInt(type);
    }

    //To retrive name of contact
    public void resolveContactName() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        if (number != null) {
                            // The lookup is skipped when a real name already exists. A name equal
                            // to the number, ignoring case, counts as missing and is looked up
                            // again.
                            if (contactName != null && !contactName.isEmpty()
                                    && !contactName.equalsIgnoreCase(number))
                                return;
                            contactName = ContactLookup.lookupDisplayName(number,
                                    App.instance);

                            // Each occurrence of the number in displayName is replaced by the
                            // name, so "Call 555" with "Ann" becomes "Call Ann". A null
                            // displayName or a null name throws, and the catch ends the thread
                            // silently.
                            displayName = displayName.replace(number, contactName);
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }
}
