/*
 * Searchable contact list whose tap action depends on the static searchMode. Contacts arrive from
 * ContactRepository through onContactsLoaded and are kept in allContacts. Text changes run
 * filterContacts, which either shows the list at once (empty query or list) or starts a
 * ContactFilterTask thread; that thread's result comes back through FilterResultPoster to
 * showFilteredContacts. reloadContacts drops the adapter so the next list shown gets a fresh one.
 * A local broadcast receiver reloads on "isEdited" and drops one entry on "isContactDeleted"; it
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.nornenia.icontact;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;

import app.calls.CallRouter;

import app.contacts.ContactEntry;

import app.contacts.ContactRepository;

import app.contacts.ContactsListener;

import app.dialer.BlockListManager;

import app.media.DialerUtils;

import app.listeners.AssetCatalog;

import app.media.InsetsPaddingListener;

import app.callerid.CallerLabelHolder;

import com.nornenia.icontact.adsworld.App;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import dialogs.ChooserDialog;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.fastscroll.FastScroller;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;

import ui.list.ContactAdapter;

public class ContactSearchActivity extends AppCompatActivity implements
        ContactsListener, ContactAdapter.OnContactClickListener {

    /**
     * Read by onSelect: 12 returns the picked contact as a result, 11 opens a ChooserDialog, 13
     * places a call and 14 offers blocking. Any other value makes a tap do nothing. Being static,
     * it keeps its value across instances.
     */
    public static int searchMode;
    public AppCompatEditText searchInput;
    public RecyclerView contactRecycler;
    public AppCompatImageView clearButton;
    /**
     * Full list from the last load, replaced by reference in onContactsLoaded; every filter run
     * starts from it.
     */
    public List<ContactEntry> allContacts = new ArrayList<>();
    public TextView titleLabel;
    public ImageView addButton;
    public RelativeLayout callLayout;
    public TextView noPermissionText;
    public BroadcastReceiver contactReceiver;
    public ContactAdapter contactAdapter;
    /**
     * Current search text, or "" when the box is empty. onContactsLoaded applies it again to each
     * freshly loaded list.
     */
    public String searchQuery = "";
    /**
     * The background filter run in progress. ContactFilterTask stops when this is no longer its
     * own thread or is interrupted, an empty search clears it, and FilterResultPoster clears it.
     */
    public volatile Thread filterThread;
    /**
     * The list the adapter shows. showFilteredContacts copies into it, so later changes to
     * allContacts appear only after the next filter.
     */
    public List<ContactEntry> filteredContacts = new ArrayList<>();

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(
                getResources().getColor(R.color.colorNavi));
        setContentView(R.layout.fragment_contact2);

        TemplateView template = findViewById(R.id.my_template2);
        AdManager.displayNativeAdSimple(this,template);



        if (contactReceiver == null) {
            contactReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equalsIgnoreCase("isEdited")) {
                        // The repository's cached contacts are dropped, so reloadContacts queries
                        // again.
                        ContactRepository.getInstance(ContactSearchActivity.this, null).cachedContacts = null;
                        reloadContacts();
                    }
                    if (intent.getAction().equalsIgnoreCase("isContactDeleted")) {
                        String phoneNumber = intent.getStringExtra("phoneNumber");

                        if (phoneNumber != null && !phoneNumber.isEmpty()) {
                            // Remove the contact from the allContacts list
                            for (ContactEntry contact : allContacts) {
                                if (contact.number.equals(phoneNumber)) {
                                    allContacts.remove(contact);
                                    filterContacts(searchQuery, allContacts);
                                    return;
                                }
                            }
                        }
                    }
                }
            };
        }
        // One receiver is registered under two filters on the application-wide manager, so
        // onReceive tests the action itself. The single unregister in onDestroy undoes both
        // registrations.
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(
                contactReceiver, new IntentFilter("isEdited"));
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(
                contactReceiver,
                new IntentFilter("isContactDeleted"));

        AppCompatImageView searchIcon = (AppCompatImageView) findViewById(R.id.ivSearch);
        this.titleLabel = (TextView) findViewById(R.id.tv_title_lag);
        this.addButton = (ImageView) findViewById(R.id.im_add);
        this.clearButton = (AppCompatImageView) findViewById(R.id.ivClose);
        boolean isDarkTheme = AssetCatalog.isNightMode(this);
        // Dark mode clears the light-status-bar flag so the icons stay light. Light mode sets it
        // and turns the title black.
        if (isDarkTheme) {
            getWindow().setNavigationBarColor(
                    getResources().getColor(R.color.colorNavi_dark));
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.colorNavi));
        } else {
            getWindow().setNavigationBarColor(
                    getResources().getColor(R.color.colorNavi));

            getWindow().setStatusBarColor(
                    getColor(R.color.colorNavi)
            );
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            this.titleLabel.setTextColor(getResources().getColor(R.color.black));
        }
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the system insert-contact screen with request code 100, which
                    // onActivityResult handles by reloading. The extra asks the editor to return
                    // once the contact is saved. A device with no contacts app raises
                    // ActivityNotFoundException, which is caught below.
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType("vnd.android.cursor.dir/contact");
                    intent.putExtra("finishActivityOnSaveCompleted", true);
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactSearchActivity.this, "not_supported", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.searchInput = (AppCompatEditText) findViewById(R.id.tvSearch);
        this.searchInput.setFocusableInTouchMode(true);
        this.searchInput.setFocusable(true);
        this.searchInput.requestFocus();
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text filters only once an adapter exists. While reloadContacts has it
                // null, the text is kept in searchQuery and onContactsLoaded applies it.
                if (editable.length() > 0) {
                    searchQuery = editable.toString();
                    Log.println(Log.ASSERT, "log===", searchQuery);
                    if (contactAdapter != null) {
                        contactAdapter.searchText = searchQuery;
                        contactAdapter.matchOnName = true;
                        filterContacts(searchQuery, allContacts);
                    }
                    clearButton.setVisibility(View.VISIBLE);
                    return;
                }
                // Empty text resets the adapter's search state and filters with "", which shows
                // allContacts at once without a thread.
                searchQuery = "";
                if (contactAdapter != null) {
                    contactAdapter.matchOnName = false;
                    contactAdapter.searchText = null;
                }
                filterContacts("", allContacts);
                clearButton.setVisibility(View.GONE);
                CallRouter.hideKeyboard(ContactSearchActivity.this);
                searchInput.clearFocus();
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") triggers the empty branch of afterTextChanged, which refilters and
                // does the same cleanup as the calls after it.
                ContactSearchActivity.this.searchInput.setText("");
                CallRouter.hideKeyboard(ContactSearchActivity.this);
                ContactSearchActivity.this.clearButton.setVisibility(View.GONE);
                ContactSearchActivity.this.searchInput.clearFocus();
            }
        });
        this.noPermissionText = (TextView) findViewById(R.id.tv_no_permissiom);
        final InputMethodManager inputMethodManager = (InputMethodManager) 
                getSystemService(Context.INPUT_METHOD_SERVICE);
        this.contactRecycler = (RecyclerView) findViewById(R.id.rVContacts);
        this.contactRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll state change hides the keyboard while the input method is active.
                if (inputMethodManager.isActive()) {
                    CallRouter.hideKeyboard(ContactSearchActivity.this);
                }
            }
        });
        FastScrollerBuilder builder = new FastScrollerBuilder(this.contactRecycler);
        builder.useMd2Style();
        FastScroller fastScroller = builder.build();
        contactRecycler.setOnApplyWindowInsetsListener(new InsetsPaddingListener(contactRecycler, fastScroller));
        // The prompt (code 104) and the message appear only when neither READ_CONTACTS nor
        // WRITE_CONTACTS is held; if either one is held, contacts load. The answer is handled in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CONTACTS) != 
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 104);
            this.noPermissionText.setVisibility(View.VISIBLE);
            return;
        }
        reloadContacts();
    }

    /**
     * Copies list into filteredContacts instead of keeping it, so the caller's list is not shared
     * with the adapter. A null adapter, as after reloadContacts, is replaced by a new one with
     * this activity as click listener. Otherwise the existing adapter is pointed at
     * filteredContacts and fully rebound.
     */
    public void showFilteredContacts(List<ContactEntry> list) {
        filteredContacts.clear();
        filteredContacts.addAll(list);
        Log.e("njkhgnjhgrjk", "onFilterCompleted:1111 " + filteredContacts.size());
        if (contactAdapter == null) {
            contactAdapter = new ContactAdapter(this, filteredContacts);
            contactAdapter.listener = this;
            contactRecycler.setAdapter(contactAdapter);
        } else {
            contactAdapter.contacts = filteredContacts;
            contactAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 reloads only when both contact permissions are held. Code 100, from the
        // insert-contact screen, first clears the repository cache so that the new contact is
        // read.
        if (requestCode == 200) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_CONTACTS) == 
                    PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                reloadContacts();
                this.noPermissionText.setVisibility(View.GONE);
            }
        } else if (requestCode == 100) {
            ContactRepository.getInstance(this, null).cachedContacts = null;
            reloadContacts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from unregistering are swallowed, so they never escape onDestroy.
            if (this.contactReceiver != null) {
                LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(
                        this.contactReceiver);
            }
        } catch (Exception e) {
           
        }
    }

    @Override
    public void onSelect(final ContactEntry contact, final View view) {
        int mode = searchMode;
        if (mode == 12) {
            // pickMode is cleared before the result is set, so each pick returns at most one
            // contact. Without pickMode, taps in mode 12 do nothing.
            if (CallerLabelHolder.pickMode) {
                try {
                    CallerLabelHolder.pickMode = false;
                    Intent intent = new Intent();
                    intent.putExtra(
                            "number",
                            contact.number);
                    intent.putExtra(
                            "contactname",
                            contact.name);
                    setResult(RESULT_OK, intent);
                    Toast.makeText(this, "Set Successfully..", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                return;
            }
        } else if (mode == 11) {
            try {
                ChooserDialog chooserDialog = new ChooserDialog(this, new ChooserDialog.Listener() {
                    @Override
                    public void onChosen(Spinner spinner, int index) {
                        try {
                            Intent intent = new Intent(ContactSearchActivity.this, FrameActivity.class);
                            intent.putExtra("isContact", false);
                            intent.putExtra("number", "0123456789");
                            intent.putExtra("lable", spinner.getSelectedItem().toString());
                            intent.putExtra("name", "Name");
                            intent.putExtra("group", "NA");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                chooserDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (searchMode == 13) {
            try {
                Log.e("nhnfhjfjh", "onItemContact: "+contact.number );
                // Mode 13 dials the tapped contact's number through DialerUtils.
                DialerUtils.callNumber(this, contact.number);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (mode != 14) {
            return;
        }
        try {
            // Mode 14 shows a bottom sheet whose call row blocks the contact's number. Any failure
            // while building the sheet shows "Contact Empty" instead.
            final BottomSheetDialog bottomSheet = new BottomSheetDialog(this, R.style.dialog_style);
            bottomSheet.setCanceledOnTouchOutside(true);
            bottomSheet.setContentView(R.layout.dialog_block_);
            this.callLayout = (RelativeLayout) bottomSheet.findViewById(R.id.call);
            TextView textView = (TextView) bottomSheet.findViewById(R.id.tv_number);

            this.callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheet.dismiss();
                    try {
                        String phoneNumber;
                        // Spaces are removed, and numbers without a "+91" prefix get it prepended, e.g.
                        // "98765 43210" -> "+919876543210". A number shorter than 3 characters
                        // makes substring throw, and the catch below then skips blocking.
                        if (contact.number.substring(0, 3).equals("+91")) {
                            phoneNumber = contact.number.replace(" ", "");
                        } else {
                            phoneNumber = "+91" + contact.number.replace(" ", "");
                        }

                        BlockListManager.addToBlockList(phoneNumber);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            bottomSheet.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Contact Empty", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onContactsLoaded(List<ContactEntry> list) {
        allContacts = list;
        filterContacts(searchQuery, list);
    }

    /**
     * Looks the number up through PhoneLookup's filter URI, with the number URI-encoded so that
     * "+" and spaces survive in the path. It returns the first row's _ID, or -1 on no match, a
     * null cursor or an exception. The cursor is closed in finally on every path.
     */
    public long getContactIdByPhone(String phoneNumber) {
        ContentResolver contentResolver = getContentResolver();
        Uri phoneLookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = {ContactsContract.PhoneLookup._ID};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(phoneLookupUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup._ID);
                return cursor.getLong(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Dropping the adapter makes the next showFilteredContacts create and attach a new one.
     * loadContacts(false) gets this activity as its listener, which is how results reach
     * onContactsLoaded.
     */
    public void reloadContacts() {
        contactAdapter = null;
        ContactRepository.getInstance(this, this).loadContacts(false);
    }

    public void filterContacts(String query, final List<ContactEntry> list) {
        String lowerQuery = query.toLowerCase();
        final ArrayList prefixMatches = new ArrayList();
        final ArrayList containsMatches = new ArrayList();
        final ArrayList results = new ArrayList();
        // An empty query or list is shown right away. Clearing filterThread makes any running task
        // stop at its next check and makes its poster discard the result.
        if (lowerQuery.isEmpty() || list.isEmpty()) {
            this.filterThread = null;
            showFilteredContacts(list);
            return;
        }
        // The old run is interrupted. Because filterThread is reassigned next, that run also fails
        // its identity check.
        Thread thread = this.filterThread;
        if (thread != null) {
            thread.interrupt();
        }
        // filterThread is assigned before start because the task's first check compares it with
        // its own thread. If the thread started first, the task could see the old value and quit.
        this.filterThread = new Thread(new ContactFilterTask(this, list, lowerQuery, prefixMatches, containsMatches, results));
        this.filterThread.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // noPermissionText is null only if onCreate has not yet reached its lookup.
        if (this.noPermissionText == null) {
            return;
        }
        // Any request code ends up here, and only READ_CONTACTS decides, so a granted read
        // permission is enough to reload.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            this.noPermissionText.setVisibility(View.VISIBLE);
        } else {
            reloadContacts();
            this.noPermissionText.setVisibility(View.GONE);
        }
    }
}
