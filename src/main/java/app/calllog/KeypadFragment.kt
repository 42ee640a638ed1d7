/*
 * Drives a phone keypad screen: key presses append characters to a number field, a delete button
 * trims the last character or clears the field on long press, and a call button dials the typed
 * number or, when the field is empty, refills it with the last number stored in preferences.
 * Contacts sit in two static lists shared across instances: allContacts holds the full set and
 * filteredContacts the current matches, which KeypadSearchWatcher narrows as the text changes.
 * Contacts come from a JSON string in ContactPrefs, with a background load posted half a second
 * after setup. onCreateView must bind every view before setupListeners runs, since setupListeners
 * dereferences them with !!.
 */
package app.calllog

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.media.DialerUtils

import app.callerid.CallerLabelHolder

import prefs.ContactPrefs

import com.nornenia.icontact.R
import com.nornenia.icontact.adsworld.App
import com.nornenia.icontact.item.PhoneNumberModel
import com.nornenia.icontact.item.SimpleContact
import com.nornenia.icontact.service.Incoming.AutoResizeEditText
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Acts as the click listener for the twelve keypad keys that setupListeners registers, telling
 * them apart by view identity in onClick.
 */
class KeypadFragment : Fragment(), View.OnClickListener {

    /**
     * These lists live in the companion object, so every fragment instance shares them and they
     * outlive a recreated view; KeypadSearchWatcher reads and reassigns filteredContacts directly.
     */
    companion object {
        // All contacts loaded from storage
        val allContacts = ArrayList<SimpleContact>()
        // Contacts matching the number typed so far
        var filteredContacts = ArrayList<SimpleContact>()

        /**
         * Runs ContactsLoadObservable on the io scheduler and hands its list to
         * ContactsLoadCallback on the main thread, so the callback can touch views. The catch
         * covers only exceptions thrown while building and subscribing the chain.
         */
        @JvmStatic
        fun loadContacts(fragment: KeypadFragment) {
            try {
                val source = ContactsLoadObservable(fragment)
                val ioScheduler: Scheduler = Schedulers.io()
                // subscribeOn chooses where the source's work runs, while observeOn on the next
                // lines moves delivery to the main thread; the order of the two calls in the chain
                // does not change that split.
                val contactsSingle: Observable<ArrayList<SimpleContact>> = source.subscribeOn(ioScheduler)
                val mainScheduler: Scheduler = AndroidSchedulers.mainThread()
                contactsSingle.observeOn(mainScheduler).subscribe(ContactsLoadCallback(fragment))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Set by onCreateView and used there as the root for every findViewById lookup.
     */
    var rootView: View? = null

    /**
     * The twelve key views are bound in onCreateView and compared by reference in onClick to pick
     * the character to append.
     */
    var keyZero: AppCompatImageView? = null
    var keyOne: AppCompatImageView? = null
    var keyTwo: AppCompatImageView? = null
    var keyThree: AppCompatImageView? = null
    var keyFour: AppCompatImageView? = null
    var keyFive: AppCompatImageView? = null
    var keySix: AppCompatImageView? = null
    var keySeven: AppCompatImageView? = null
    var keyEight: AppCompatImageView? = null
    var keyNine: AppCompatImageView? = null
    var keyHash: AppCompatImageView? = null
    var keyStar: AppCompatImageView? = null


    /**
     * Every key press replaces the whole text of this field, so KeypadSearchWatcher runs once per
     * keystroke.
     */
    var phoneNumberField: AutoResizeEditText? = null

    /**
     * Deletes one character on tap and clears the field on long press; the watcher shows it only
     * while the field has text.
     */
    var cancelButton: ImageView? = null
    var callButton: AppCompatImageView? = null

    /**
     * Shows either the add-number label or the first matching contact's name, and the watcher
     * swaps its click listener to match.
     */
    var addNumberText: MaterialTextView? = null

    // The field's search watcher, replaced when setupListeners runs again
    var searchWatcher: KeypadSearchWatcher? = null



    /**
     * Wires the keys, the call button, the delete behaviour and the search watcher, and fills the
     * contact lists. It runs from both onCreateView and onViewCreated, so every step has to be
     * repeatable: listeners are replaced, filteredContacts is cleared before refilling, and the
     * previous watcher is removed before a new one is added.
     */
    fun setupListeners() {
        keyStar!!.setOnClickListener(this)
        keyHash!!.setOnClickListener(this)

        keyZero!!.setOnClickListener(this)
        keyOne!!.setOnClickListener(this)
        keyTwo!!.setOnClickListener(this)
        keyThree!!.setOnClickListener(this)
        keyFour!!.setOnClickListener(this)
        keyFive!!.setOnClickListener(this)
        keySix!!.setOnClickListener(this)
        keySeven!!.setOnClickListener(this)
        keyEight!!.setOnClickListener(this)
        keyNine!!.setOnClickListener(this)

        // Cleared so a second run does not append the stored contacts to filteredContacts twice.
        filteredContacts.clear()

        // With text present, dials it and stores it as the last number. With the field empty, a
        // first tap copies the stored last number into the field so a second tap dials it; if
        // nothing has been stored, a toast asks for a number instead.
        callButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val number = phoneNumberField!!.text.toString()

                if (!TextUtils.isEmpty(number)) {
                    DialerUtils.callNumber(activity, number)

                    // commit writes synchronously, so the number is stored
                    // before this handler returns. The "USER PREFS" name must match every reader.
                    val sharedPreferences: SharedPreferences? = requireContext().getSharedPreferences("USER PREFS", Context.MODE_PRIVATE)
                    sharedPreferences!!.edit().putString("LastRecentNumber", number).commit()

                } else {
                    var sharedPreferences: SharedPreferences? = requireContext().getSharedPreferences("USER PREFS", Context.MODE_PRIVATE)
                    sharedPreferences!!.edit()
                    // When the key has never been written, getString returns the empty default and
                    // the toast branch below runs.
                    var lastNumber = sharedPreferences.getString("LastRecentNumber", "")!!
                    if (lastNumber.isNotEmpty()) {
                        // Showing the delete button matches what the watcher does for any
                        // non-empty text.
                        cancelButton!!.visibility = View.VISIBLE
                        phoneNumberField!!.setText(lastNumber)
                    }else {
                        if (TextUtils.isEmpty(number)) {
                            Toast.makeText(requireContext(), "Please enter number", Toast.LENGTH_SHORT).show()
                        } else {
                            DialerUtils.callNumber(activity, number)
                        }

                        val sharedPreferences: SharedPreferences? = requireContext().getSharedPreferences("USER PREFS", Context.MODE_PRIVATE)
                        sharedPreferences!!.edit().putString("LastRecentNumber", number).commit()
                    }
                }
            }
        })

        // read contacts from SharedPreference
        ContactPrefs(requireContext())
        // The ContactPrefs instance on the line above is discarded; only its static preferences is
        // read here, and !! throws if that is still null.
        val prefs = ContactPrefs.preferences!!
        // A missing or empty all_contact value falls through to the delayed provider load in the
        // else branch.
        val jsonContacts = prefs.getString("all_contact", "")
        if (!TextUtils.isEmpty(jsonContacts)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SimpleContact objects rather than maps.
            val typeToken: TypeToken<*> = object : TypeToken<ArrayList<SimpleContact>>() {}
            var parsed: Any? = null
            try {
                // Malformed JSON is swallowed and leaves parsed null, so nothing is added and no
                // load is posted from this branch.
                parsed = Gson().fromJson(jsonContacts, typeToken.type)
            } catch (e: Exception) {
            }
            @Suppress("UNCHECKED_CAST")
            val simpleContacts: ArrayList<SimpleContact>? = parsed as ArrayList<SimpleContact>?
            if (simpleContacts != null) {
                // filteredContacts was cleared above, so afterwards both lists hold the same
                // parsed contacts; 120 stored entries give size 120 in each.
                filteredContacts.addAll(simpleContacts)
                allContacts.clear()
                allContacts.addAll(filteredContacts)
                Log.e("hnhhhhhhhhhhhff", "init: " + allContacts.size)
            }
        } else {
            // Load contacts if not found in SharedPreference
            val handler = Handler()
            // Handler() with no argument uses the calling thread's looper, here the main thread,
            // so the load starts 500 ms later on that thread.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    loadContacts(this@KeypadFragment)
                }
            }, 500)
        }

        // Removing the previous watcher first keeps a single search watcher on the field across
        // repeated runs; on the first run none has been registered yet.
        phoneNumberField!!.removeTextChangedListener(searchWatcher)
        searchWatcher = KeypadSearchWatcher(this)
        phoneNumberField!!.addTextChangedListener(searchWatcher)

        // Clears the field and resets addNumberText to its add-number state. Returning false
        // leaves the long press unconsumed, so the plain click listener can still run on release
        // and deletes from an already empty field.
        cancelButton!!.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                phoneNumberField!!.setText("")
                addNumberText!!.visibility = View.GONE
                addNumberText!!.text = resources.getString(R.string.add_number)
                addNumberText!!.isEnabled = true
                cancelButton!!.visibility = View.GONE
                return false
            }
        })

        // Removes one character from the end, so "5551" becomes "555"; an empty field is written
        // back as empty, which still fires the watcher.
        cancelButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var digits: String = phoneNumberField!!.text.toString()
                if (digits.isNotEmpty()) {
                    digits = digits.substring(0, digits.length - 1)
                }
                phoneNumberField!!.setText(digits)
            }
        })
    }

    /**
     * Places the call through TelecomManager using the first entry from
     * CallerLabelHolder.getSimAccounts as the outgoing account, with video and speakerphone off.
     * Without READ_PHONE_STATE it returns silently, an empty account list shows a toast, and any
     * exception is printed and dropped.
     */
    fun placeCall(number: String) {
        try {
            val manager: TelecomManager =
                App.instance.getSystemService(Context.TELECOM_SERVICE) as TelecomManager

            // Check for READ_PHONE_STATE permission
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

            // Get the phone account handle
            var phoneAccountHandle: PhoneAccountHandle? =
                manager.getDefaultOutgoingPhoneAccount(PhoneAccount.SCHEME_TEL)
            if (CallerLabelHolder.getSimAccounts(App.instance).size > 0)
            {
                val extraParams = Bundle()
                if (CallerLabelHolder.getSimAccounts(App.instance).size > 0) {
                    phoneAccountHandle =
                        CallerLabelHolder.getSimAccounts(App.instance)!![0].accountHandle
                    extraParams.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle)
                    extraParams.putBoolean(
                        TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                        false
                    )
                    extraParams.putBoolean(
                        TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE,
                        false
                    )
                    // Place the call
                    manager.placeCall(
                        Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null),
                        extraParams
                    )
                }
            } else {
                // Reached only when getSimAccounts returns an empty list, so no call is attempted.
                Toast.makeText(
                    activity,
                    resources.getString(R.string.sim_network_not_available),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Queries every phone row sorted by display name and builds one SimpleContact per run of equal
     * names. It returns an empty list when the fragment has no activity or the provider has no
     * rows; a NumberFormatException from parsing _ID ends the scan and returns the contacts built
     * so far.
     */
    fun readPhoneContacts(): ArrayList<SimpleContact> {
        val simpleContacts = ArrayList<SimpleContact>()
        if (activity != null) {
            try {
                var cursor: Cursor? = null
                cursor = requireContext().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    arrayOf(
                        ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                    ), null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
                )
                val rowCount = cursor!!.count
                // Starts as a single space so the first non-blank name differs from it and opens
                // the first contact.
                var prevName: String? = " "
                if (rowCount > 0) {
                    while (cursor.moveToNext()) {
                        val name =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))

                        val phoneValue =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                        val phoneContactID =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID))

                        // Names are compared only with the previous row, so merging depends on the
                        // DISPLAY_NAME ASC order placing equal names together. The
                        // case-insensitive check merges "Ann" and "ann" when they are adjacent. A
                        // row with no name is skipped.
                        if (name != null && name
                                .equals(prevName, ignoreCase = true) == false
                        ) {
                            // Only the first row of each name run gets here, so later numbers
                            // under that name are dropped: rows Ann/555-1 and Ann/555-2 give one
                            // contact holding 555-1.
                            val phoneNumbers = ArrayList<PhoneNumberModel>()
                            prevName = name
                            phoneNumbers.add(
                                PhoneNumberModel(
                                    phoneValue,
                                    "",
                                    ArrayList(),
                                    ArrayList()
                                )
                            )
                            // Both id arguments come from the Phone row _ID, which is the data row
                            // id. The trim predicate strips every leading and trailing character
                            // whose code is at or below space, control characters included.
                            simpleContacts.add(
                                SimpleContact(
                                    Integer.parseInt(
                                        phoneContactID
                                    ),
                                    Integer.parseInt(phoneContactID),
                                    name!!.trim { it <= ' ' },
                                    "",
                                    phoneNumbers,
                                    ArrayList<String>(),
                                    ArrayList<String>()
                                )
                            )
                        }
                    }
                }
                cursor.close()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }

        return simpleContacts

    }

    /**
     * Inflates the layout and binds the fields, then runs setupListeners and posts a contact load
     * 500 ms later. The casts to non-null MaterialTextView throw if any of those ids is absent
     * from the layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_keypad_layout, container, false)

        Log.e("nknrkhnkhn", "onCreateView: 0")

        callButton = rootView!!.findViewById<View>(R.id.btn_call) as AppCompatImageView?
        phoneNumberField =
            rootView!!.findViewById<View>(R.id.edtPhoneNumber) as AutoResizeEditText?

        val imgwallpaper = rootView!!.findViewById<ImageView>(R.id.imgwallpaper)

        cancelButton = rootView!!.findViewById<View>(R.id.imgCancel) as ImageView?
        keyZero = rootView!!.findViewById<View>(R.id.lout_num0) as AppCompatImageView?
        keyOne = rootView!!.findViewById<View>(R.id.lout_num1) as AppCompatImageView?
        keyTwo = rootView!!.findViewById<View>(R.id.lout_num2) as AppCompatImageView?
        keyThree = rootView!!.findViewById<View>(R.id.lout_num3) as AppCompatImageView?
        keyFour = rootView!!.findViewById<View>(R.id.lout_num4) as AppCompatImageView?
        keyFive = rootView!!.findViewById<View>(R.id.lout_num5) as AppCompatImageView?
        keySix = rootView!!.findViewById<View>(R.id.lout_num6) as AppCompatImageView?
        keySeven = rootView!!.findViewById<View>(R.id.lout_num7) as AppCompatImageView?
        keyEight = rootView!!.findViewById<View>(R.id.lout_num8) as AppCompatImageView?
        keyNine = rootView!!.findViewById<View>(R.id.lout_num9) as AppCompatImageView?
        keyHash = rootView!!.findViewById<View>(R.id.lout_numhash) as AppCompatImageView?
        keyStar = rootView!!.findViewById<View>(R.id.lout_numstar) as AppCompatImageView?

        addNumberText = rootView!!.findViewById<View>(R.id.textAddNumber) as MaterialTextView?

        val contactCounterText: MaterialTextView =
            rootView!!.findViewById<View>(R.id.textContactCounter) as MaterialTextView
        val txt0 = rootView!!.findViewById<View>(R.id.txt0) as MaterialTextView
        val txt2 = rootView!!.findViewById<View>(R.id.txt2) as MaterialTextView
        val txt3 = rootView!!.findViewById<View>(R.id.txt3) as MaterialTextView
        val txt4 = rootView!!.findViewById<View>(R.id.txt4) as MaterialTextView
        val txt5 = rootView!!.findViewById<View>(R.id.txt5) as MaterialTextView
        val txt6 = rootView!!.findViewById<View>(R.id.txt6) as MaterialTextView
        val txt7 = rootView!!.findViewById<View>(R.id.txt7) as MaterialTextView
        val txt8 = rootView!!.findViewById<View>(R.id.txt8) as MaterialTextView
        val txt9 = rootView!!.findViewById<View>(R.id.txt9) as MaterialTextView

        val txtDialContactName = rootView!!.findViewById<View>(R.id.txtDialContactName) as MaterialTextView

        val textNum0 = rootView!!.findViewById<View>(R.id.txt_num0) as MaterialTextView
        val textNum1 = rootView!!.findViewById<View>(R.id.txt_num1) as MaterialTextView
        val textNum2 = rootView!!.findViewById<View>(R.id.txt_num2) as MaterialTextView
        val textNum3 = rootView!!.findViewById<View>(R.id.txt_num3) as MaterialTextView
        val textNum4 = rootView!!.findViewById<View>(R.id.txt_num4) as MaterialTextView
        val textNum5 = rootView!!.findViewById<View>(R.id.txt_num5) as MaterialTextView
        val textNum6 = rootView!!.findViewById<View>(R.id.txt_num6) as MaterialTextView
        val textNum7 = rootView!!.findViewById<View>(R.id.txt_num7) as MaterialTextView
        val textNum8 = rootView!!.findViewById<View>(R.id.txt_num8) as MaterialTextView
        val textNum9 = rootView!!.findViewById<View>(R.id.txt_num9) as MaterialTextView
        val textNumHash = rootView!!.findViewById<View>(R.id.txt_numhash) as MaterialTextView
        val textNumStar = rootView!!.findViewById<View>(R.id.txt_numstar) as MaterialTextView

        // Must follow the bindings above, since setupListeners dereferences those fields with !!.
        setupListeners()

        // Load contacts thread
        val handler = Handler()
        val runnable = object : Runnable {
            override fun run() {
                loadContacts(this@KeypadFragment)
            }
        }
        val delay: Long = 500L // Delay in milliseconds

        // The load is posted rather than run inline, so onCreateView returns the view before any
        // contact work is scheduled.
        handler.postDelayed(runnable, delay)

        return  rootView!!
    }

    /**
     * Called right after onCreateView returns, so setupListeners and the delayed load run a second
     * time for the same view; the repeatable steps in setupListeners keep one watcher and contact
     * lists without duplicates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        setupListeners()

        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                loadContacts(this@KeypadFragment)
            }
        }, 500)
    }

    /**
     * Each key rebuilds the field text with one character added, so "55" plus keyFive gives "555".
     * The == checks compare view references because View does not override equals.
     */
    override fun onClick(view: View) {

        if (view == keyZero) {
            phoneNumberField!!.setText(phoneNumberField!!.text.toString() + '0')
        }
        else if (view == keyOne) {
            phoneNumberField!!.setText(phoneNumberField!!.text.toString() + '1')
        }
        else if (view == keyTwo) {
            phoneNumberField!!.setText(phoneNumberField!!.text.toString() + '2')
        }
        else if (view == keyThree) {
            phoneNumberField!!.setText(phoneNumberField!!.text.toString() + '3')
        }
        else if (view == keyFour) {
            phoneNumberField!!.setText(phoneNumberField!!.text.toString() + '4')
        }
        else if (view == keyFive) {
            phoneNumberField!!.setText(phoneNumberField!!.text.toString() + '5')
        }
        else if (view == keySix) {
            phoneNumberField!!.setText(phoneNumberField!!.text.toString() + '6')
        }
        else if (view == keySeven) {
            phoneNumberField!!.setText(phoneNumberField!!.text.toString() + '7')
        }
        else if (view == keyEight) {
            phoneNumberField!!.setText(phoneNumberField!!.text.toString() + '8')
        }
        else if (view == keyNine) {
            phoneNumberField!!.setText(phoneNumberField!!.text.toString() + '9')
        }
        else if (view == keyStar) {
            phoneNumberField!!.setText(phoneNumberField!!.text.toString() + '*')
        }
        else if (view == keyHash) {
            phoneNumberField!!.setText(phoneNumberField!!.text.toString() + '#')
        }

        //for cancel button
        else if (view == cancelButton) {
            // Same trimming as the delete button's own listener: one character off the end, and
            // empty text stays empty.
            var digits: String = phoneNumberField!!.text.toString()
            if (digits.isNotEmpty()) {
                digits = digits.substring(0, digits.length - 1)
            }
            phoneNumberField!!.setText(digits)
        }
        //for Add New Number from contact
        else if (view == addNumberText) {
            // Opens the system insert-contact screen with the typed number prefilled, tagging the
            // result with request code 2; an exception such as a missing handler activity is
            // printed and ignored.
            try {
                val number: String = phoneNumberField!!.text.toString()
                val intent = Intent(Intent.ACTION_INSERT)
                intent.type = ContactsContract.RawContacts.CONTENT_TYPE
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number)

                startActivityForResult(intent, 2)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
