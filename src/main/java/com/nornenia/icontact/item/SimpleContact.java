/*
 * Keeps one contact's ids, name, photo, numbers and dates, and answers whether one of its numbers
 * matches typed text.
 */
package com.nornenia.icontact.item;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;

/**
 * A contact as the keypad search keeps it. It holds plain fields only, because the keypad caches
 * the list as JSON.
 */
public class SimpleContact {
    public int rawId;
    public int contactId;
    public String name;
    public String photoUri;
    public ArrayList<PhoneNumberModel> phoneNumbers;
    public ArrayList<String> birthdays;
    public ArrayList<String> anniversaries;

    public SimpleContact(int rawId, int contactId, String name, String photoUri, ArrayList<PhoneNumberModel> phoneNumbers, ArrayList<String> birthdays, ArrayList<String> anniversaries) {
        this.rawId = rawId;
        this.contactId = contactId;
        this.name = name;
        this.photoUri = photoUri;
        this.phoneNumbers = phoneNumbers;
        this.birthdays = birthdays;
        this.anniversaries = anniversaries;
    }

    /**
     * True when any stored number, with its spaces, dashes and brackets dropped, contains text, or
     * is the same number as text; for example "+1 (555) 123" matches "555123".
     */
    public boolean doesContainPhoneNumber(Context context, String text) {
        // Requires phoneNumbers to be non-null; an empty list returns false.
        for (PhoneNumberModel model : phoneNumbers) {
            // normalizeNumber also turns keypad letters into digits and keeps a leading plus.
            String number = PhoneNumberUtils.normalizeNumber(model.getPhNumber());
            // text itself is not normalized, so "555 123" fails the contains test and only the
            // compare call can match it. An empty text matches every contact with at least one
            // number, since every string contains "".
            if (number.contains(text) || PhoneNumberUtils.compare(context, number, text)) {
                return true;
            }
        }
        return false;
    }
}
