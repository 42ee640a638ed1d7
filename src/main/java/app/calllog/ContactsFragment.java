/*
 * Shows the device contacts with a search box, a native ad, an add button and a detail screen.
 * ContactRepository delivers contacts to onContactsLoaded, which stores the full list in
 * allContacts. Loads, query changes and deletions then go through filterContacts. That method
 * either completes at once or runs ContactFilterTask on a background thread, which posts its
 * result back to the main looper. onFilterCompleted copies the result into contacts and creates or
 * refreshes ContactAdapter. Reloads follow permission results, activity results, local "isEdited"
 * broadcasts and change callbacks, usually after clearing the repository's cached contacts.
 * onFilterCompleted attaches a new adapter to contactList, so onViewCreated must have run first.
 */
package app.calllog;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;
import com.nornenia.icontact.fragment.CallLogDetailActivity;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ads.AdManager;
import app.calls.CallRouter;
import app.contacts.ContactEntry;
import app.contacts.ContactRepository;
import app.contacts.ContactsListener;
import app.listeners.AssetCatalog;
import app.media.InsetsPaddingListener;
import me.zhanghai.android.fastscroll.FastScroller;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;
import ui.list.ContactAdapter;

public class ContactsFragment extends Fragment implements ContactsListener, ContactAdapter.OnContactClickListener {
    /**
     * Static holder of the latest root view. Both onCreateView and onViewCreated set it.
     */
    public static View contactsView;
    public TextView noPermissionText;
    public RecyclerView contactList;
    public TextView titleText;
    public ImageView addContactButton;
    public AppCompatImageView clearSearchButton;
    public AppCompatEditText searchEditText;
    public ContactAdapter contactAdapter;
    public BroadcastReceiver contactsReceiver;
    /**
     * Rows currently shown. The adapter holds this same list object, and onFilterCompleted clears
     * and refills it in place.
     */
    public List<ContactEntry> contacts = new ArrayList();
    /**
     * Last query as typed, not lower-cased. "" means no filter. It is reapplied whenever contacts
     * reload, so a reload during a search stays filtered.
     */
    public String searchQuery = "";
    /**
     * Unfiltered list from the last load. onContactsLoaded replaces it, and the deletion broadcast
     * edits it in place.
     */
    public List<ContactEntry> allContacts = new ArrayList();
    /**
     * Most recent background search pass. Starting a new search interrupts it, an empty search
     * drops it, and a pass posts and shows its result only while it is still the thread stored
     * here and not interrupted.
     */
    public volatile Thread filterThread;

    /**
     * Runs on the main thread, either called directly or from the posted completion task. When
     * contactAdapter is null, as after reloadContacts, a new adapter is built over contacts and
     * attached to the list. Otherwise the existing adapter is pointed at the same list and redraws
     * every row.
     */
    public void onFilterCompleted(List<ContactEntry> list) {
        // The result is copied rather than assigned. This keeps contacts a separate object from
        // allContacts, so a later removal from allContacts does not change the shown rows until
        // the list is filtered again.
        this.contacts.clear();
        this.contacts.addAll(list);
        Log.e("njkhgnjhgrjk", "onFilterCompleted:1111 " + this.contacts.size());
        if (contactAdapter == null) {
            this.contactAdapter = new ContactAdapter(requireContext(), this.contacts);
            this.contactAdapter.listener = this;
            this.contactList.setAdapter(this.contactAdapter);
        } else {
            this.contactAdapter.contacts = this.contacts;
            this.contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Change types 1 and 2 both drop the repository's cached contacts and reload. Any other type
     * is ignored. The number is only logged.
     */
    public void onContactSetChanged(String number, int changeType) {
        Log.e("contactloadddd", "ContactSetChange: " + number);
        if (changeType != 1) {
            if (changeType != 2) {
                return;
            } else {
                ContactRepository.getInstance(requireContext(), null).cachedContacts = null;
            }
        } else {
            ContactRepository.getInstance(requireContext(), null).cachedContacts = null;
        }

        this.reloadContacts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 comes back from the app settings page opened by the no-permission text.
        // The list reloads only if both read and write are now granted.
        if (requestCode == 200) {
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                this.reloadContacts();
                this.noPermissionText.setVisibility(View.GONE);
            }
        } else if (requestCode == 100) {
            ContactRepository.getInstance(requireContext(), null).cachedContacts = null;
            this.reloadContacts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onViewCreated but removed only here, when the fragment
        // itself is destroyed. Exceptions while unregistering are ignored.
        try {
            if (this.contactsReceiver != null) {
                LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(this.contactsReceiver);
            }
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AdManager.displayNativeAdSimple(view.getContext(), (TemplateView) view.findViewById(R.id.my_template2));
        // The receiver is created once per fragment instance and reused if the view is created
        // again.
        if (contactsReceiver == null) {
            contactsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // An edit clears the cache and does a full reload. A deletion instead patches
                    // allContacts locally and refilters, with no reload.
                    if (intent.getAction().equalsIgnoreCase("isEdited")) {
                        ContactRepository.getInstance(ContactsFragment.this.requireContext(), null).cachedContacts = null;
                        ContactsFragment.this.reloadContacts();
                    }
                    if (intent.getAction().equalsIgnoreCase("isContactDeleted")) {
                        String phoneNumber = intent.getStringExtra("phoneNumber");
                        // Null or empty numbers are ignored. Matching is exact string equality on
                        // number, so a number in another format finds no entry.
                        if (phoneNumber != null && !phoneNumber.isEmpty()) {
                            // Removes only the first entry whose number equals the number, then
                            // refilters with the current query. The break right after the removal
                            // keeps the for-each from stepping on past the modified list.
                            for (ContactEntry contact : allContacts) {
                                if (contact.number.equals(phoneNumber)) {
                                    allContacts.remove(contact);
                                    filterContacts(searchQuery, allContacts);
                                    break;
                                }
                            }
                        }
                    }
                }
            };
        }
        // One receiver serves both actions and tells them apart by comparing the action
        // case-insensitively.
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(this.contactsReceiver, new IntentFilter("isEdited"));
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(this.contactsReceiver, new IntentFilter("isContactDeleted"));
        contactsView = view;
        AppCompatImageView searchIcon = view.findViewById(R.id.ivSearch);
        titleText = view.findViewById(R.id.tv_title_lag);
        addContactButton = view.findViewById(R.id.im_add);
        clearSearchButton = view.findViewById(R.id.ivClose);
        if (AssetCatalog.isNightMode(getContext())) {
            titleText.setTextColor(getActivity().getResources().getColor(R.color.white));
        } else {
            titleText.setTextColor(getActivity().getResources().getColor(R.color.black));
        }
        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the system insert-contact screen. The extra asks that screen to close
                    // after saving, so onActivityResult follows with request code 100.
                    Intent intent = new Intent("android.intent.action.INSERT");
                    intent.setType("vnd.android.cursor.dir/contact");
                    intent.putExtra("finishActivityOnSaveCompleted", true);
                    ContactsFragment.this.startActivityForResult(intent, 100);

                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    // Reached when no activity can handle the insert intent.
                    Toast.makeText(getActivity(), "not_supported", Toast.LENGTH_SHORT).show();

                }

            }
        });
        searchEditText = view.findViewById(R.id.tvSearch);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                // For non-empty text, the query is stored and the clear button shown. Filtering
                // runs only once an adapter exists. Text typed before the first load is just
                // recorded, and onContactsLoaded applies it later.
                if (editable.length() > 0) {
                    searchQuery = editable.toString();
                    Log.println(Log.ASSERT, "log===", searchQuery);
                    if (contactAdapter != null) {
                        // The adapter's search fields are set before the filter pass starts.
                        contactAdapter.searchText = searchQuery;
                        contactAdapter.matchOnName = true;
                        filterContacts(searchQuery, allContacts);
                    }
                    clearSearchButton.setVisibility(View.VISIBLE);

                } else {
                    // An emptied box resets the query and the adapter's search state, shows the
                    // full list, then hides the keyboard and drops focus. None of this runs while
                    // no adapter exists.
                    searchQuery = "";
                    if (contactAdapter != null) {
                        contactAdapter.matchOnName = false;
                        contactAdapter.searchText = null;
                        filterContacts("", allContacts);
                        clearSearchButton.setVisibility(View.GONE);
                        CallRouter.hideKeyboard(requireActivity());
                        searchEditText.clearFocus();

                    }
                }
            }
        });
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" fires afterTextChanged, which does the reset. The lines after it
                // repeat the keyboard, button and focus steps directly, so they also run when no
                // adapter exists yet.
                searchEditText.setText("");
                CallRouter.hideKeyboard(requireActivity());
                clearSearchButton.setVisibility(View.GONE);
                searchEditText.clearFocus();
            }
        });
        noPermissionText = view.findViewById(R.id.tv_no_permissiom);

        // Fetched once here and captured by the scroll listener below.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        contactList = view.findViewById(R.id.rVContacts);
        contactList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll events can arrive after the fragment detaches, and getActivity returns
                // null then.
                if (getActivity() == null) {
                    return;
                }

                // Any scroll state change hides the keyboard while the input method is active.
                if (imm.isActive()) {
                    CallRouter.hideKeyboard(getActivity());
                }
            }
        });


        FastScrollerBuilder fastScrollerBuilder = new FastScrollerBuilder(contactList);
        fastScrollerBuilder.useMd2Style();
        FastScroller fastScroller = fastScrollerBuilder.build();
        // Window insets for the list are handled by InsetsPaddingListener, which is also given the
        // fast scroller.
        contactList.setOnApplyWindowInsetsListener(new InsetsPaddingListener(contactList, fastScroller));


        noPermissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's details page in system settings. Returning lands in
                // onActivityResult with request code 200.
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri fromParts = Uri.fromParts("package", getContext().getPackageName(), null);
                intent.setData(fromParts);
                startActivityForResult(intent, 200);
            }
        });
        // Permissions are requested and the hint shown only when neither read nor write is
        // granted. The method then returns before loading, and onRequestPermissionsResult performs
        // the first load.
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 104);
            noPermissionText.setVisibility(View.VISIBLE);
            return;
        }
        reloadContacts();



    }

    /**
     * Repository callback. It stores the new full list and reapplies the current query.
     */
    @Override
    public void onContactsLoaded(List<ContactEntry> list) {
        this.allContacts = list;
        filterContacts(this.searchQuery, list);
    }




    /**
     * Nulling the adapter makes the next onFilterCompleted build and attach a fresh adapter
     * instead of reusing the old one.
     */
    public void reloadContacts() {
        this.contactAdapter = null;
        ContactRepository.getInstance(getContext(), this).loadContacts(false);
    }




    /**
     * Lower-cases the query, so "An" becomes "an". An empty query or empty list drops the running
     * pass and completes at once on the calling thread with the list itself. Otherwise the
     * previous pass is interrupted and a new one is started on its own thread, filling the three
     * lists passed in.
     */
    public void filterContacts(String query, List<ContactEntry> list) {
        query = query.toLowerCase();
        ArrayList<ContactEntry> prefixMatches = new ArrayList<>();
        ArrayList<ContactEntry> otherMatches = new ArrayList<>();
        ArrayList<ContactEntry> results = new ArrayList<>();
        if (query.isEmpty() || list.isEmpty()) {
            this.filterThread = null;
            this.onFilterCompleted(list);
            return;
        }
        // interrupt only sets a flag that the old pass checks per entry. Replacing filterThread on
        // the next line is what also stops the old pass from posting.
        if (this.filterThread != null) {
            this.filterThread.interrupt();
        }
        // The thread is stored before it starts, so its own filterThread == currentThread check
        // succeeds from the first entry.
        filterThread = new Thread(new ContactFilterTask(this, list, query, prefixMatches, otherMatches, results));
        filterThread.start();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching to the container. The root is also kept in the static
        // contactsView.
        ContactsFragment.contactsView = layoutInflater.inflate(R.layout.fragment_contact2, viewGroup, false);


        return ContactsFragment.contactsView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returns when the views have not been found yet, so there is nothing to show or hide.
        if (this.noPermissionText == null) {
            return;
        }
        // The outcome is decided by the current READ_CONTACTS state, not by the grantResults array
        // passed in.
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            this.noPermissionText.setVisibility(View.VISIBLE);
        } else {
            this.reloadContacts();
            this.noPermissionText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelect(final ContactEntry contact, View view) {
        // The detail screen opens only after the dialog ad closes. avatar and photoLoaded are reset
        // on the same entry object the list holds, then it is sent as JSON in the "model" extra.
        AdManager.showDialogAd(requireActivity(), new AdManager.AdCloseCallback() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(getContext(), CallLogDetailActivity.class);
                contact.avatar = null;
                contact.photoLoaded = false;
                String contactJson = new Gson().toJson(contact);
                intent.putExtra("model", contactJson);
                intent.putExtra("fromContact", true);
                startActivity(intent);
            }
        });
    }

    // Sorts matches into prefix and substring hits off the main thread, then posts the result back.
    public class ContactFilterTask implements Runnable {
        public final ContactsFragment fragment;
        public final List<ContactEntry> contacts;
        public final String query;
        /**
         * Prefix hits, kept in list order. They all come before the other hits in results.
         */
        public final ArrayList<ContactEntry> prefixMatches;
        public final ArrayList<ContactEntry> otherMatches;
        public final ArrayList<ContactEntry> results;

        public ContactFilterTask(ContactsFragment fragment, List<ContactEntry> contacts, String query, ArrayList<ContactEntry> prefixMatches, ArrayList<ContactEntry> otherMatches, ArrayList<ContactEntry> results) {
            this.fragment = fragment;
            this.contacts = contacts;
            this.query = query;
            this.prefixMatches = prefixMatches;
            this.otherMatches = otherMatches;
            this.results = results;
        }

        @Override
        public void run() {
            // Each entry is tested on name first and on plainNumber only if that misses. For
            // query "an", a value "anna" is a prefix hit and "joan" is an other hit. The loop
            // returns without posting once filterThread is no longer this pass or it is interrupted.
            for (ContactEntry contactEntry : this.contacts) {
                // The check runs before every entry, so a superseded or interrupted pass stops
                // within one entry.
                if (fragment.filterThread == Thread.currentThread() && !Thread.currentThread().isInterrupted()) {
                    if (contactEntry.name.toLowerCase().contains(this.query.toLowerCase())) {
                        if (contactEntry.name.toLowerCase().startsWith(this.query.toLowerCase())) {
                            this.prefixMatches.add(contactEntry);
                        } else {
                            this.otherMatches.add(contactEntry);
                        }
                    } else if (contactEntry.plainNumber.toLowerCase().contains(this.query.toLowerCase())) {
                        if (contactEntry.plainNumber.toLowerCase().startsWith(this.query.toLowerCase())) {
                            this.prefixMatches.add(contactEntry);
                        } else {
                            this.otherMatches.add(contactEntry);
                        }
                    }
                    continue;
                }
                return;
            }
            // Concatenation keeps each group's own order. For example, contacts [joan, anna, andy]
            // with query "an" give [anna, andy, joan].
            this.results.addAll(this.prefixMatches);
            this.results.addAll(this.otherMatches);
            // Checked again after the loop, because a newer search may have started during the
            // last entry.
            if (this.fragment.filterThread == Thread.currentThread() && !Thread.currentThread().isInterrupted()) {
                // Posting to the main looper makes onFilterCompleted touch the adapter on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new FilterCompleteTask(this));
            }
        }

        /**
         * Main-thread half of a pass. It compares the thread it recorded with the fragment's
         * filterThread at the moment it runs.
         */
        public class FilterCompleteTask implements Runnable {
            public final ContactFilterTask filterTask;
            // Built on the pass's own thread.
            public final Thread filterThread = Thread.currentThread();

            public FilterCompleteTask(ContactFilterTask filterTask) {
                this.filterTask = filterTask;
            }

            @Override
            public void run() {
                // A newer search, or an emptied one, has replaced this pass since it posted.
                if (this.filterTask.fragment.filterThread != this.filterThread) {
                    return;
                }
                // Cleared before delivery so the finished pass is no longer treated as running.
                this.filterTask.fragment.filterThread = null;
                if (this.filterTask.results.isEmpty() && this.filterTask.query.isEmpty()) {
                    this.filterTask.results.addAll(this.filterTask.contacts);
                }
                // Hands over results, which onFilterCompleted copies into contacts.
                this.filterTask.fragment.onFilterCompleted(this.filterTask.results);
            }
        }
    }

}
