/*
 * Narrows the keypad's contact matches as the dialed text changes and updates the fragment's
 * delete button and addNumberText. Empty text restores filteredContacts from allContacts and hides
 * both views. Text shaped like *#*#code#*#* is sent on as a dialer secret code instead of being
 * searched. Otherwise the contacts that match become the new filteredContacts, so each keystroke
 * narrows the previous result rather than searching allContacts again.
 */
package app.calllog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import com.nornenia.icontact.R
import com.nornenia.icontact.adsworld.App
import com.nornenia.icontact.item.SimpleContact

import java.util.Locale

/**
 * Keeps the fragment to reach its views and resources; of the three TextWatcher callbacks, only
 * onTextChanged does any work.
 */
class KeypadSearchWatcher(val fragment: KeypadFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        val searchText = s.toString()

        // Clearing the text, for example by long-press delete, resets the search base to the full
        // list so the next keystroke searches every contact.
        if (TextUtils.isEmpty(searchText)) {
            KeypadFragment.filteredContacts.clear()

            val contactsArrayList = ArrayList<SimpleContact>()
            KeypadFragment.filteredContacts = contactsArrayList
            contactsArrayList.addAll(KeypadFragment.allContacts)
            Log.e("hnrkgjgjg", "onSearchTextChanged: " + contactsArrayList.size)

            fragment.addNumberText!!.visibility = View.GONE
            fragment.cancelButton!!.visibility = View.GONE

            return
        }else{
            fragment.cancelButton!!.visibility = View.VISIBLE
        }

        val simpleContacts = ArrayList<SimpleContact>()

        // Dialer secret codes have the form *#*#code#*#*
        if (searchText.length > 8 && searchText.startsWith("*#*#") && searchText.endsWith("#*#*")) {
            val secretCode: String = searchText.substring(4, searchText.length - 4)
            // From API 26 TelephonyManager.sendDialerSpecialCode is used; older versions broadcast
            // the SECRET_CODE intent with an android_secret_code URI instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = App.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                manager.sendDialerSpecialCode(secretCode)
            } else {
                val intent = Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://$secretCode"))
                fragment.requireActivity().sendBroadcast(intent)
            }
        } else if (KeypadFragment.filteredContacts.size > 0) {
            try {
                val countElement = KeypadFragment.filteredContacts.size
                Log.e("keyyyyyy", "onSearchTextChanged: " + KeypadFragment.filteredContacts.size)

                if(countElement > 0){
                    for (i in 0 until countElement) {

                        // Only the first stored number is tested. A contact with no numbers
                        // throws here, and the catch below abandons the rest of this pass.
                        val phNumber = KeypadFragment.filteredContacts[i].phoneNumbers!![0].phNumber
                        val lowerNumber = phNumber!!.lowercase(Locale.getDefault())
                        // The typed text must appear as a substring of the first number, so "55"
                        // matches "+1 555 0100"; doesContainPhoneNumber is consulted only when
                        // that test fails.
                        if (!lowerNumber.contains(searchText, false)
                            && !KeypadFragment.filteredContacts[i].doesContainPhoneNumber(
                                fragment.activity,
                                searchText
                            )
                        ) {
                            // A contact that does not match sets the add-number state, but any
                            // match in the same pass overwrites it after the loop.
                            fragment.addNumberText!!.visibility = View.VISIBLE
                            fragment.addNumberText!!.text =
                                fragment.resources.getString(R.string.add_number)
                            fragment.addNumberText!!.isEnabled = true
                            fragment.addNumberText!!.setOnClickListener(AddNumberClickListener(
                                fragment
                            ))
                        } else {
                            simpleContacts.add(KeypadFragment.filteredContacts[i])
                        }
                    }

                    // The first match's name is shown, and the matches replace filteredContacts as
                    // the base for the next keystroke.
                    if (simpleContacts.size != 0) {
                        fragment.addNumberText!!.visibility = View.VISIBLE
                        fragment.addNumberText!!.text = simpleContacts[0].name
                        fragment.addNumberText!!.isEnabled = true
                        fragment.addNumberText!!.setOnClickListener(DialNumberClickListener(
                            fragment,
                            simpleContacts,
                            searchText
                        ))
                        KeypadFragment.filteredContacts.clear()
                        val contactsArrayList = ArrayList<SimpleContact>()
                        KeypadFragment.filteredContacts = contactsArrayList
                        contactsArrayList.addAll(simpleContacts)
                    } else {
                        // No contact matched, so addNumberText offers to add the number and
                        // filteredContacts is left as it was.
                        fragment.addNumberText!!.visibility = View.VISIBLE
                        fragment.addNumberText!!.text =
                            fragment.resources.getString(R.string.add_number)
                        fragment.addNumberText!!.isEnabled = true
                        fragment.addNumberText!!.setOnClickListener(AddNumberClickListener(
                            fragment
                        ))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }




    }

    override fun afterTextChanged(s: Editable?) {
    }
}
