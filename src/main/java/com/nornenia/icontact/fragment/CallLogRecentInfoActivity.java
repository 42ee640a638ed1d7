/*
 * Shows one call-log entry, passed in as JSON under the "dataf" extra, with its name, number,
 * avatar, call type and time. It also offers actions to call, send an SMS, open a WhatsApp chat,
 * share the contact and add it to the address book. onCreate parses the entry into contact and
 * resolves contactId before it wires any listener, and every later handler reads those two fields.
 * The more button hands this activity to MoreMenuClickListener, whose popup and bottom sheets read
 * and write contact, contactId, isFavourite and callLayout directly. Results for request codes 4
 * and 100 refresh the static fragment references on MainActivity, and the receiver registered in
 * onResume closes the screen.
 */
package com.nornenia.icontact.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.media.DialerUtils;

import com.nornenia.icontact.Call_History_Activity;
import com.nornenia.icontact.Dialermodule.Database.BlockListTable;
import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.R;
import com.nornenia.icontact.custom.AvatarMessage;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import ads.AdManager;

import app.listeners.AssetCatalog;

import app.dialer.BlockListManager;

import app.calllog.ContactsFragment;
import app.calllog.RecentsFragment;

import calllog.ContactIdResolver;
import calllog.RecentCall;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Acts both as the screen and as the shared state object for the menu and sheet listeners in this
 * package. Those listeners reach it through MoreMenuClickListener.callLogActivity.
 */
public class CallLogRecentInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance; the see-all handler sets it to 1 just
     * before it opens the call history screen.
     */
    public static int historyFlag;
    public ImageView addContactButton;
    public AvatarMessage avatar;
    public ImageView callButton;
    public RelativeLayout callLayout;
    public ImageView callTypeIcon;
    public TextView callTypeText;
    public TextView durationText;
    public ImageView messageButton;
    public ImageView mailButton;
    public ImageView moreButton;
    public ImageView videoButton;
    public TextView nameText;
    public TextView numberText;
    public TextView seeAllText;
    public TextView timeText;
    /**
     * Raw JSON from the "dataf" extra; onCreate keeps it next to the parsed contact.
     */
    public String contactJson;
    /**
     * Parsed once in onCreate. Nearly every click handler here and in the listeners dereferences
     * it, so it is unset whenever the extra was missing or empty.
     */
    public RecentCall contact;

    /**
     * Stays 0 until onCreate resolves it. The favourite add and remove listeners use it as the _id
     * in their starred updates.
     */
    public long contactId = 0;
    /**
     * Starts false for each screen. MoreMenuClickListener and the add-favourite listeners set it
     * true, and only RemoveFavouriteClickListener sets it back to false.
     */
    public boolean isFavourite = false;
    /**
     * Registered in onResume for "action_add_new" and unregistered in onDestroy. Any such
     * broadcast closes this screen, including the one onActivityResult sends for request code 4.
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("nnhkhffh", "onReceive: ");
            finish();
        }
    };

    /**
     * Walks the block list and sets the title to "Unblock" at the first entry that
     * PhoneNumberUtils.compare matches, then returns. Each non-matching entry before that sets
     * "Block". For example, with entries [A, B] and a number matching B, the title becomes "Block"
     * after A and "Unblock" after B. With an empty list the loop never runs and the title is left
     * unchanged. MenuItemClickListener branches on an exact "Block".
     */
    public static void updateBlockTitle(CallLogRecentInfoActivity activity, MenuItem menuItem) {
        Objects.requireNonNull(activity);
        try {
            List<BlockListTable> blockList = BlockListManager.getBlockList(activity);
            int size = blockList.size();
            for (int i = 0; i < size; i++) {
                try {
                    if (PhoneNumberUtils.compare(activity.contact.number, blockList.get(i).getPhnNumber())) {
                        menuItem.setTitle("Unblock");
                        return;
                    } else {
                        menuItem.setTitle("Block");
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Sends plain text with the contact name on the first line and the number on the second
     * through the system chooser. Any exception, such as an unset contact, is only printed.
     */
    public final void shareContact() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Contcat Share");
            shareIntent.putExtra(Intent.EXTRA_TEXT, contact.contactName + "\n" + contact.number);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK && requestCode == 4) {
                // The main screen behind this one is reached through its recents page, not the
                // application context, and switches to that page.
                if (MainActivity.sharedRecentsFragment != null && MainActivity.sharedRecentsFragment.getActivity() instanceof MainActivity) {
                    ((MainActivity) MainActivity.sharedRecentsFragment.getActivity()).onPageChange(2);
                }
                // The first row of the returned URI gives the new contact's _id, which goes out as
                // "key_update" on an "action_add_new" broadcast.
                if (data != null) {
                    if (data.getData() != null) {
                        Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // getColumnIndex returns -1 when there is no _id column, and getString
                            // then throws into the outer catch, so no broadcast is sent.
                            String addedContactId = cursor.getString(cursor.getColumnIndex("_id"));
                            Intent addedIntent = new Intent("action_add_new");
                            addedIntent.putExtra("key_update", addedContactId);
                            sendBroadcast(addedIntent);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            } else if (resultCode == RESULT_OK && requestCode == 100) {
                // After a save from the insert screen, the recents page reloads and the contacts
                // page is told about this number with code 2. DeleteContactClickListener passes 1
                // for a deletion. The screen then closes.
                RecentsFragment recentsFragment = MainActivity.sharedRecentsFragment;
                if (recentsFragment != null) {
                    recentsFragment.onContactAdded();
                }
                ContactsFragment contactsFragment = MainActivity.sharedContactsFragment;
                if (contactsFragment != null) {
                    contactsFragment.onContactSetChanged(contact.number, 2);
                }
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint({"NewApi", "MissingPermission"})
    public void onClick(View view) {
        // tv_add_eme and img_mail only show a short toast. tv_edit,
        // tv_message, delete_contact and tv_block also use this listener, but they reach the
        // default branch, match none of its checks, and do nothing.
        String message;
        switch (view.getId()) {
            case R.id.tv_add_eme:
                message = "Not Support";
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                return;
            case R.id.im_back:
                onBackPressed();
                return;
            case R.id.img_call:
                DialerUtils.callNumber(CallLogRecentInfoActivity.this, CallLogRecentInfoActivity.this.contact.number);
                return;
            default:
                if (view.getId() != R.id.img_mail) {
                    if (view.getId() == R.id.img_message) {
                        DialerUtils.sendSmsIntent(CallLogRecentInfoActivity.this, CallLogRecentInfoActivity.this.contact.number);
                        return;
                    } else if (view.getId() == R.id.img_video) {
                        try {
                            // Hide the keyboard if it is showing
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputMethodManager.isAcceptingText()) {
                                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            }

                            // Create a WhatsApp URL with the phone number, spaces removed; "+91" is
                            // added only to a number without its own "+" prefix
                            String phone = CallLogRecentInfoActivity.this.contact.number.replace(" ", "");
                            // For example, "98765 43210" becomes "9876543210" and then
                            // ...send?phone=+919876543210, while "+44 20 7946" keeps its own
                            // prefix as "+44207946".
                            String url = "https://api.whatsapp.com/send?phone=" + (phone.startsWith("+") ? phone : "+91" + phone);
                            Log.e("nkhnjhkh", "onClick: " + url);

                            try {
                                // Check if WhatsApp is installed on the device
                                getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);

                                // WhatsApp is installed, so open the chat
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (PackageManager.NameNotFoundException e) {
                                // WhatsApp is not installed, so show a message
                                Toast.makeText(CallLogRecentInfoActivity.this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();

                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CallLogRecentInfoActivity.this, "Contact empty", Toast.LENGTH_SHORT).show();
                        }
                    } else if (view.getId() == R.id.share_contact) {
                        shareContact();
                    }
                    return;
                }
                message = "not support";
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_info);
        // The native ad is requested before the extras are parsed, so it loads even when the entry
        // cannot be shown.
        AdManager.displayNativeAdSimple(this, (TemplateView) findViewById(R.id.my_template2));

        ArrayList<RecentCall> info = new ArrayList<>();

        try {
            // Only malformed JSON is caught here. When that happens, contact stays unset and
            // contactId stays 0.
            extras = getIntent().getExtras();
            contactJson = extras.getString("dataf");
            if (contactJson != null && !contactJson.isEmpty()) {
                Gson gson = new Gson();
                contact = gson.fromJson(contactJson, new TypeToken<RecentCall>() {
                }.getType());

            }
            // Looks up the address-book id for the number; the value is reused by the favourite
            // listeners rather than resolved again.
            contactId = ContactIdResolver.resolveContactId(getContentResolver(), contact.number);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        TextView edit = findViewById(R.id.tv_edit);
        RelativeLayout cardViewlayout = findViewById(R.id.relative);
        LinearLayout topLayout = findViewById(R.id.top);
        numberText = findViewById(R.id.tv_number);
        seeAllText = findViewById(R.id.seeall);
        messageButton = findViewById(R.id.img_message);
        callButton = findViewById(R.id.img_call);
        videoButton = findViewById(R.id.img_video);
        mailButton = findViewById(R.id.img_mail);
        addContactButton = findViewById(R.id.addcontact);
        callTypeIcon = findViewById(R.id.incomingimg);
        callTypeText = findViewById(R.id.callincoming);
        durationText = findViewById(R.id.callminut);
        timeText = findViewById(R.id.calltime);
        TextView historyText = findViewById(R.id.historyy);

        // Outgoing and missed types get their own icon and label; every other call type shows the
        // incoming icon and the text "Incoming Call".
        try {
            if (contact.callType == CallLog.Calls.OUTGOING_TYPE) {
                callTypeIcon.setImageResource(R.drawable.call_out);
            } else if (contact.callType == CallLog.Calls.MISSED_TYPE) {
                callTypeIcon.setImageResource(R.drawable.missed_call);
            } else {
                callTypeIcon.setImageResource(R.drawable.call_);
            }
            callTypeText.setText(contact.callType == CallLog.Calls.OUTGOING_TYPE ? "Outgoing Call" : contact.callType == CallLog.Calls.MISSED_TYPE ? "Missed Call" : "Incoming Call");
            Log.e("callltype_____", "onCreate: " + contact.callType);
            // contact.date holds epoch milliseconds as a string, and a parse failure is caught
            // below. KK is the 0–11 hour, so a call at 13:05:09 on 4 March shows as "04 Mar <year>
            // 01:05:09 PM".
            durationText.setText(ContactIdResolver.formatCallTime(new Date(Long.valueOf(contact.date).longValue())));
            timeText.setText(DateFormat.format("dd MMM yyyy KK:mm:ss a", new Date(Long.parseLong(contact.date))).toString());

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Re-serialises the parsed contact and passes it under "model", so the history screen gets
        // the same fields that were read here.
        seeAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    historyFlag = 1;
                    Intent historyIntent = new Intent(getApplicationContext(), Call_History_Activity.class);
                    historyIntent.putExtra("model", new Gson().toJson(contact));
                    startActivity(historyIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // finishActivityOnSaveCompleted asks the contacts app to return right after a save. The
        // result then reaches onActivityResult with code 100, which refreshes the fragments and
        // closes this screen.
        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    intent.putExtra("finishActivityOnSaveCompleted", true);
                    intent.putExtra("phone", contact.number);
                    intent.putExtra("name", contact.contactName);
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(CallLogRecentInfoActivity.this, "not_supported", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each of these views routes to onClick(View) above, which dispatches on the view id.
        edit.setOnClickListener(this);
        findViewById(R.id.im_back).setOnClickListener(this);
        findViewById(R.id.tv_message).setOnClickListener(this);
        findViewById(R.id.tv_add_eme).setOnClickListener(this);
        messageButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        // The more button is looked up here, but its listener is attached only inside the try
        // below, after the contact's name has been read.
        moreButton = findViewById(R.id.more_click);
        findViewById(R.id.delete_contact).setOnClickListener(this);
        try {
            findViewById(R.id.share_contact).setOnClickListener(this);

            // An empty name hides the edit label and, below, shows the add-contact button.
            // MoreMenuClickListener applies the same test to show add-contact and hide favourite
            // and delete.
            if (contact.contactName.isEmpty()) {
                edit.setVisibility(View.INVISIBLE);
            }
            findViewById(R.id.tv_block).setOnClickListener(this);
            avatar = findViewById(R.id.av_info);
            avatar.setTextSize(23.0F);
            nameText = findViewById(R.id.tv_name);


            // The avatar gets both the photo URI and the name, so it has the name to fall back on
            // when there is no photo.
            avatar.setImage(contact.photoUri, contact.contactName);


            nameText.setText(contact.contactName);
            if (nameText.getText().toString().length() == 0) {
                addContactButton.setVisibility(View.VISIBLE);
            } else {
                addContactButton.setVisibility(View.GONE);
            }
            numberText.setText(contact.number);
            // The listener keeps this activity, so every popup and sheet it opens works on this
            // screen's contact and flags.
            moreButton.setOnClickListener(new MoreMenuClickListener(CallLogRecentInfoActivity.this));
            // In night mode the status bar is black. Otherwise both bars are light, and the
            // light status bar flag gives dark status icons.
            if (AssetCatalog.isNightMode(this)) {
                getWindow().setStatusBarColor(Color.BLACK);
            } else {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.colorNavi));
                getWindow().setStatusBarColor(Color.WHITE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Only closes this screen.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard stays closed when the screen resumes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // From Android 13 an export flag can be passed; RECEIVER_NOT_EXPORTED keeps the receiver
        // to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.refreshReceiver, new IntentFilter("action_add_new"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.refreshReceiver, new IntentFilter("action_add_new"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver stays registered while the screen is in the background, so the request-4
        // broadcast sent before onResume still closes it; it goes here, with the screen.
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example when the screen is destroyed before any onResume.
            unregisterReceiver(this.refreshReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
