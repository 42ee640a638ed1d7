/*
 * Dials from the keypad's match list. The number is chosen when the tap happens, from the contacts
 * and search text captured at construction, and is handed to the fragment's placeCall.
 */
package app.calllog;

import android.view.View;

import com.nornenia.icontact.item.PhoneNumberModel;
import com.nornenia.icontact.item.SimpleContact;

import java.util.ArrayList;

/**
 * Tap on the matched name under the keypad: calls the first match on its first number that
 * contains the typed text, or on its first number.
 */
public class DialNumberClickListener implements View.OnClickListener {
    public final KeypadFragment fragment;
    public final ArrayList<SimpleContact> contacts;
    public final String searchText;

    public DialNumberClickListener(KeypadFragment fragment, ArrayList<SimpleContact> contacts, String searchText) {
        this.fragment = fragment;
        this.contacts = contacts;
        this.searchText = searchText;
    }

    @Override
    public void onClick(View v) {
        // The contact list and the first contact's numbers must not be empty. With search "555"
        // and numbers "0123" and "5550100" the loop picks "5550100", and an empty search matches
        // the first number.
        String number = contacts.get(0).phoneNumbers.get(0).getPhNumber();
        for (PhoneNumberModel model : contacts.get(0).phoneNumbers) {
            if (model.getPhNumber().contains(searchText)) {
                number = model.getPhNumber();
                break;
            }
        }
        fragment.placeCall(number);
    }
}
