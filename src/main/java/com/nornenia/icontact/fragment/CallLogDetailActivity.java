/*
 * Shows the detail screen for one phone number. The screen opens with either a contact or a
 * call-log entry, serialized as JSON in the "model" extra, and the "fromContact" extra says which.
 * onCreate parses that model into a name, number, phone list and photo uri, looks up a contact id
 * from the number, fills the header and wires the back, edit, WhatsApp, call, SMS and full-history
 * buttons. A local "isUpdated" broadcast, registered in onCreate and dropped in onDestroy,
 * refreshes the shown name. Ringtone assignment runs across onActivityResult and
 * onRequestPermissionsResult: the picked uri is stored in ringtoneUri and written once the app may
 * write system settings.
 */
package com.nornenia.icontact.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nornenia.icontact.Call_History_Activity;
import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;
import com.nornenia.icontact.item.PhoneModel;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.listeners.AssetCatalog;
import app.calllog.CallLogOptionsClick;
import app.calllog.PhotoLoader;
import app.calllog.RecentsFragment;
import app.contacts.ContactEntry;
import app.dialer.BlockListManager;
import app.media.DialerUtils;

import ads.AdManager;

import calllog.CallLogReader;
import calllog.ContactIdResolver;
import calllog.RecentCall;

import calls.CallHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallLogDetailActivity extends AppCompatActivity {
    /**
     * Created in onCreate with this activity and the value 1; the call button dials through it.
     */
    public CallHelper callHelper;
    /**
     * Set only in call-log mode, when fromContact is false; it stays null in contact mode.
     */
    public RecentCall recentCall;
    /**
     * Set in contact mode, on result 197 and on each "isUpdated" broadcast, always parsed from
     * this activity's launch intent; in call-log mode onCreate leaves it null.
     */
    public ContactEntry contact;
    public TextView txtLetter;
    public TextView tvName;
    public AppCompatImageView userImg;
    public TextView tvNumber;
    public ImageView imBack;
    public ImageView moreClick;
    public ImageView addContact;
    public TextView seeAll;
    public ImageView imgCall;
    public ImageView imgMessage;
    public ImageView imgVideo;
    public Uri photoUri;
    public BroadcastReceiver updateReceiver;
    public CallLogReader callLogReader;
    /**
     * Becomes true when the contact editor is opened, so onBackPressed can tell other screens that
     * the contact may have changed.
     */
    public boolean isEdited = false;
    /**
     * Read from the "fromContact" extra in onCreate, where a missing extra gives false, so the
     * field's initial true never decides a branch.
     */
    public boolean fromContact = true;
    public boolean isFavourite = false;
    public String number = "";
    public String name = "";
    /**
     * Contact id looked up from the number in onCreate; assignRingtone uses it to address the
     * Contacts row.
     */
    public long contactId = 0L;
    /**
     * Contact mode fills this from the contact's own numbers; call-log mode holds a single entry
     * for the call's number.
     */
    public List<PhoneModel> phoneList = new ArrayList<>();
    /**
     * Starts null, and only a successful picker result on request 999 sets it; assignRingtone
     * writes a null uri as an empty ringtone.
     */
    public Uri ringtoneUri;

    public CallLogDetailActivity() {
        new ArrayList<>();
        new ArrayList<>();
        ringtoneUri = null;
    }

    /**
     * Sets the menu item to "Unblock" or "Block" depending on whether the block list holds the
     * contact's number. Spaces are removed, and "+91" is prefixed unless the number already starts
     * with it, so "98765 43210" and "+91 98765 43210" are both checked as "+919876543210". A
     * number shorter than three characters, or a null contact, throws inside the try, and the
     * title is then left unchanged.
     */
    public static void updateBlockMenuTitle(CallLogDetailActivity activity, MenuItem item) {
        try {
            if (activity.contact.number.substring(0, 3).equals("+91")
                    ? BlockListManager.isBlocked(activity.contact.number.replace(" ", ""), activity)
                    : BlockListManager.isBlocked("+91" + activity.contact.number.replace(" ", ""), activity)) {
                item.setTitle("Unblock");
            } else {
                item.setTitle("Block");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 999, the picked ringtone is kept in a
        // field so it can still be assigned after the write-settings screen returns.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            this.ringtoneUri = (Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");

            boolean canWrite = Settings.System.canWrite(this);
            if (!canWrite) {
                Intent settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(settingsIntent, 10022);
            }
            if (canWrite) {
                assignRingtone();
            }
        }
        // The write-settings screen answers request 10022 here, whatever its result code; the
        // stored ringtone is assigned once access was granted there.
        if (requestCode == 10022 && Settings.System.canWrite(this)) {
            assignRingtone();
        }
        // The contact is re-read from this activity's own launch intent, not from data, so it gets
        // the same "model" JSON that onCreate parsed.
        if (requestCode == 197 && resultCode == RESULT_OK) {
            this.contact = (ContactEntry) new Gson().fromJson(getIntent().getStringExtra("model"), new TypeToken<ContactEntry>() {
            }.getType());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_contact_detail);

        // Loads a native ad into the template view before the rest of the screen is set up.
        AdManager.displayNativeAdSimple(this, (TemplateView) findViewById(R.id.my_template2));

        // CALL_PHONE is only requested here; the call button checks the permission again when it
        // is tapped.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 102);
        }

        Uri matchedPhotoUri = null;
        // Built on the application instance; contact mode later scans its photoUris list for this
        // contact's photo.
        this.callLogReader = new CallLogReader(App.instance, null);
        this.callHelper = new CallHelper(this, 1);
        this.fromContact = getIntent().getBooleanExtra("fromContact", false);
        this.phoneList = new ArrayList<>();

        // The receiver is created once per activity instance and registered on the
        // application-wide local broadcast manager, which is why onDestroy must unregister it.
        if (this.updateReceiver == null) {
            this.updateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver reparses the launch intent's "model" as a ContactEntry. In
                    // call-log mode that JSON describes a RecentCall instead, so the fields that
                    // get filled depend on what the two types share.
                    if (intent.getAction().equalsIgnoreCase("isUpdated")) {
                        CallLogDetailActivity.this.contact = (ContactEntry) new Gson().fromJson(CallLogDetailActivity.this.getIntent().getStringExtra("model"), new TypeToken<ContactEntry>() {
                        }.getType());
                        CallLogDetailActivity callLogDetailActivity = CallLogDetailActivity.this;
                        String contactName = callLogDetailActivity.contact.name;
                        callLogDetailActivity.name = contactName;
                        callLogDetailActivity.tvName.setText(contactName);
                    }
                }
            };
        }
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(this.updateReceiver, new IntentFilter("isUpdated"));
        this.tvNumber = (TextView) findViewById(R.id.tv_number);
        this.seeAll = (TextView) findViewById(R.id.seeall);
        this.seeAll = (TextView) findViewById(R.id.seeall);
        this.userImg = (AppCompatImageView) findViewById(R.id.user_img);
        this.txtLetter = (TextView) findViewById(R.id.txtLetter);
        this.txtLetter = (TextView) findViewById(R.id.txtLetter);
        this.tvName = (TextView) findViewById(R.id.tv_name);
        this.tvName = (TextView) findViewById(R.id.tv_name);
        this.imBack = (ImageView) findViewById(R.id.im_back);
        this.imBack = (ImageView) findViewById(R.id.im_back);
        this.moreClick = (ImageView) findViewById(R.id.more_click);
        this.imgVideo = (ImageView) findViewById(R.id.img_video);
        this.imgCall = (ImageView) findViewById(R.id.img_call);
        this.imgMessage = (ImageView) findViewById(R.id.img_message);
        this.addContact = (ImageView) findViewById(R.id.addcontact);
        // The options button gets a listener built with this activity, so that listener can reach
        // the public fields set below.
        this.moreClick.setOnClickListener(new CallLogOptionsClick(this));
        if (AssetCatalog.isNightMode(this)) {
            getWindow().setStatusBarColor(Color.BLACK);
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorNavi));
            getWindow().setStatusBarColor(Color.WHITE);
            // The light status bar flag gives dark status icons on the white bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Contact mode: the add/edit button is shown, and name, number and phones come from the
        // ContactEntry.
        if (this.fromContact) {
            this.addContact.setVisibility(View.VISIBLE);
            this.contact = (ContactEntry) new Gson().fromJson(getIntent().getStringExtra("model"), new TypeToken<ContactEntry>() {
            }.getType());
            // The id is looked up from the number rather than taken from the entry's contactId
            // string, which is used for the photo match and the edit intent.
            this.contactId = ContactIdResolver.resolveContactId(getContentResolver(), this.contact.number);
            ContactEntry contactEntry = this.contact;
            this.name = contactEntry.name;
            this.number = contactEntry.number;
            this.phoneList = contactEntry.loadPhoneNumbers();
            CallLogReader callLogReader = this.callLogReader;
            String contactIdText = this.contact.contactId;
            // Find the stored photo uri whose id part matches this contact
            Iterator<String> uris = callLogReader.photoUris.iterator();
            while (uris.hasNext()) {
                String uri = uris.next();
                // Each uri is matched on the three characters that end six characters before its
                // end. For a 20-character uri, characters 11 to 13 are compared with the contact's
                // id text. The first match wins, and a uri of nine characters or fewer is skipped.
                if (uri.length() > 9 && uri.substring(uri.length() - 9, uri.length() - 6).equals(contactIdText)) {
                    matchedPhotoUri = Uri.parse(uri);
                    break;
                }
            }
            this.photoUri = matchedPhotoUri;
        } else {
            this.addContact.setVisibility(View.GONE);
            RecentCall recentCall = (RecentCall) new Gson().fromJson(getIntent().getStringExtra("model"), new TypeToken<RecentCall>() {
            }.getType());
            this.recentCall = recentCall;
            if (recentCall == null) {
                finish();
                return;
            }
            this.contactId = ContactIdResolver.resolveContactId(getContentResolver(), this.recentCall.number);
            String contactName = this.recentCall.contactName;
            // An unnamed call hides the v10 and v5 views and leaves name empty, so the header
            // later shows "#" and the number.
            if (contactName == null || contactName.length() <= 0) {
                findViewById(R.id.v10).setVisibility(View.GONE);
                findViewById(R.id.v5).setVisibility(View.GONE);
                this.name = "";
            } else {
                this.name = this.recentCall.contactName;
                findViewById(R.id.v10).setVisibility(View.VISIBLE);
                findViewById(R.id.v5).setVisibility(View.VISIBLE);
            }
            this.number = this.recentCall.number;
            PhoneModel phoneModel = new PhoneModel();
            phoneModel.setCallNumber(this.recentCall.number);
            // The single phone entry gets call type "1"; contact mode takes its types from
            // loadPhoneNumbers instead.
            phoneModel.setCallType("1");
            this.phoneList.add(phoneModel);
            String callPhotoUri = this.recentCall.photoUri;
            // Null or empty photoUri means no photo.
            if (callPhotoUri == null || callPhotoUri.equals("")) {
                this.photoUri = null;
            } else {
                this.photoUri = Uri.parse(this.recentCall.photoUri);
            }
        }
        this.imBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CallLogDetailActivity.this.onBackPressed();
            }
        });
        this.isEdited = false;
        // The editor is opened for the entry's contactId string, for example ".../contacts/15" for
        // "15". In call-log mode the button is hidden and contact is null.
        this.addContact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String editId = CallLogDetailActivity.this.contact.contactId;
                CallLogDetailActivity.this.isEdited = true;
                Intent intent = new Intent("android.intent.action.EDIT");
                intent.setDataAndType(Uri.parse(ContactsContract.Contacts.CONTENT_URI + "/" + editId), "vnd.android.cursor.item/contact");
                CallLogDetailActivity.this.startActivity(intent);
            }
        });
        // WhatsApp is opened through its send link, but only after a package lookup succeeds; a
        // missing app gives a toast instead.
        this.imgVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    String number = CallLogDetailActivity.this.number;
                    // Spaces are removed, and a number without its own "+" prefix gets "+91":
                    // "98765 43210" and "+91 98765 43210" both give "+919876543210".
                    String phone = number.replace(" ", "");
                    String url = "https://api.whatsapp.com/send?phone=" + (phone.startsWith("+") ? phone : "+91" + phone);
                    Log.e("nkhnjhkh", "onClick: " + url);
                    try {
                        CallLogDetailActivity.this.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        CallLogDetailActivity.this.startActivity(intent);
                    } catch (PackageManager.NameNotFoundException e) {
                        Toast.makeText(CallLogDetailActivity.this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        // A known photo replaces the letter badge. Otherwise the badge stays visible, and the
        // thread below is started with this activity in either case.
        if (this.photoUri != null) {
            this.userImg.setImageURI(this.photoUri);
            this.txtLetter.setVisibility(View.GONE);
        } else {
            this.txtLetter.setVisibility(View.VISIBLE);
        }
        new Thread(new PhotoLoader(this)).start();
        // With an empty name the badge shows "#" and the name line repeats the number.
        if (this.name.equals("")) {
            this.txtLetter.setText("#");
            this.tvName.setText(this.number);
        } else {
            this.tvName.setText(this.name);
            // Initials: first letters of the first two words, else of the first word
            String[] split = this.name.split(" ");
            String letters;
            if (split.length > 1) {
                try {
                    // Two spaces in a row give an empty second word: "Anna  Lee" splits into
                    // "Anna", "" and "Lee", substring throws, and the badge falls back to "A".
                    // "Anna Lee" gives "AL".
                    letters = split[0].substring(0, 1) + split[1].substring(0, 1);
                } catch (Exception e) {
                    letters = split[0].substring(0, 1);
                }
            } else {
                letters = split[0].substring(0, 1);
            }
            this.txtLetter.setText(letters);
        }
        this.tvNumber.setText(this.number);
        this.imgCall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A missing permission only shows a toast; the call is still attempted, and any
                // exception it throws is ignored.
                if (ContextCompat.checkSelfPermission(CallLogDetailActivity.this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(CallLogDetailActivity.this, "Call Phone Permision Needed", Toast.LENGTH_SHORT).show();
                }
                try {
                    CallLogDetailActivity.this.callHelper.call(CallLogDetailActivity.this.number);
                } catch (Exception e) {
                }
            }
        });
        this.imgMessage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialerUtils.sendSmsIntent(CallLogDetailActivity.this, CallLogDetailActivity.this.number);
            }
        });
        this.seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The history screen opens only from the ad's close callback, after a static
                    // flag on CallLogRecentInfoActivity is set to 2 and the contact is passed as
                    // JSON.
                    AdManager.showDialogAd(CallLogDetailActivity.this, new AdManager.AdCloseCallback() {
                        @Override
                        public void onAdClosed() {
                            CallLogRecentInfoActivity.historyFlag = 2;
                            Intent intent = new Intent(CallLogDetailActivity.this.getApplicationContext(), Call_History_Activity.class);
                            intent.putExtra("model", new Gson().toJson(CallLogDetailActivity.this.contact));
                            CallLogDetailActivity.this.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate; any exception here is swallowed
        // so teardown always completes.
        try {
            if (this.updateReceiver != null) {
                LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(this.updateReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes every raw contact whose CONTACT_ID equals the id looked up from phone, using one
     * batch with a single delete operation. Remote or apply failures are only printed.
     */
    public void deleteContact(ContentResolver resolver, String phone) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        String contactId = String.valueOf(ContactIdResolver.resolveContactId(resolver, phone));
        String where = ContactsContract.RawContacts.CONTACT_ID +
                " = ? ";
        String[] params = new String[] {contactId};

        ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(where, params).build());

        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes custom_ringtone on the Contacts row for contactId. The picker's silent choice gives no
     * uri and is written as an empty ringtone. The toast names the contact, or shows the number
     * when the name is empty.
     */
    public final void assignRingtone() {
        String lastPathSegment = ContactsContract.Contacts.CONTENT_URI.getLastPathSegment();
        // The row uri is the Contacts content uri with contactId appended; for id 42 it ends in
        // "/contacts/42".
        Uri convertedUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(this.contactId));
        ContentValues contentValues = new ContentValues();
        contentValues.put("raw_contact_id", lastPathSegment);
        contentValues.put("custom_ringtone", this.ringtoneUri == null ? "" : this.ringtoneUri.toString());
        getContentResolver().update(convertedUri, contentValues, null, null);
        Toast.makeText(this, "Ringtone assigned to: " + (this.name.equals("") ? this.number : this.name), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Only after the editor was opened: a local "isEdited" broadcast is sent and the shared
        // recents fragment, if it exists, is told a contact was added. The screen closes either
        // way.
        if (this.isEdited) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("isEdited"));
            RecentsFragment recentsFragment = MainActivity.sharedRecentsFragment;
            if (recentsFragment != null) {
                recentsFragment.onContactAdded();
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On request 10022 the stored ringtone is written when the first permission result is
        // granted.
        if (requestCode == 10022 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            assignRingtone();
        }
    }
}
