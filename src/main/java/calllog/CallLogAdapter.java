/*
 * Binds each RecentCall into a RecentViewHolder row, building on RecentAdapter for the list, row
 * inflation and the CallHelper used to dial. For each row it picks the label, the photo or a
 * default avatar, the time text and a call-type icon, then sets the click listeners. Binding also
 * writes to the RecentCall itself: it stores the chosen avatar and section letter on the item so
 * later rebinds reuse them. Binding position 0 saves that call's number to shared preferences. The
 * options icon shows a dialog ad and, once it closes, opens the detail screen with the call as
 * JSON.
 */
package calllog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;
import com.nornenia.icontact.fragment.CallLogRecentInfoActivity;
import com.google.gson.Gson;

import ads.AdManager;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class CallLogAdapter extends RecentAdapter {

    /**
     * Row index that takes the highlight branch when bound; both -2 and -1 match no row, since
     * positions start at 0.
     */
    public int highlightedPosition = -2;

    public CallLogAdapter(Activity activity, List<RecentCall> items, int layoutId) {
        super(activity, items, layoutId);

        // Fails early if the host is not of the expected activity type
        AppCompatActivity hostActivity = (AppCompatActivity) activity;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item throws NullPointerException here, so every row that gets past this check
        // reports the single view type 2.
        Objects.requireNonNull(items.get(position));

        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The listeners below capture this item object, so a tap acts on the call that was bound
        // to the row.
        final RecentCall call = items.get(position);


        final RecentViewHolder viewHolder = (RecentViewHolder) holder;


       //Remember the most recent number
        if (position == 0)
            activity.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE).edit().putString("LastRecentNumber", call.number).commit();


        // defaultAvatarRes stays -1 until the first bind, and the pick is stored on the item, so a
        // recycled or rebound row keeps the same avatar.
        if (call.defaultAvatarRes == -1) {

            //Pick a random default avatar once
            call.defaultAvatarRes = ContactIdResolver.avatarIcons[new Random().nextInt(ContactIdResolver.avatarIcons.length)];

        }

        // Missed calls get the red name color; every other type gets black1.
        viewHolder.nameView.setTextColor(activity.getResources().getColor(
                call.callType == CallLog.Calls.MISSED_TYPE ? R.color.c_red : R.color.black1
        ));

        boolean hasName = true;

        String name = call.contactName;

        String number = call.number;

        // Without a contact name the row shows the raw number, plus the repeat count when it is
        // above 1: number "555" with count 3 shows "555 (3)". A named call shows displayName
        // rather than contactName.
        if (name == null || name.length() <= 0) {

            name = number;

            hasName = false;

            if (call.count > 1)
                name = name + " (" + call.count + ")";
        } else {
            name = call.displayName;
        }

        viewHolder.nameView.setText(name);

        // The add-contact button is visible only on rows that have no contact name.
        viewHolder.addButton.setVisibility(hasName ? View.GONE : View.VISIBLE);


        //Setting photo
        if (call.photo != null) {

            // Glide loads the Bitmap into the image view against the application context;
            // thumbnail(0.1f) shows a tenth-size version while the full one loads.
            Glide.with(App.instance).load(call.photo).thumbnail(0.1f).into(viewHolder.userImage);

            viewHolder.letterView.setVisibility(View.GONE);

        } else {
            // The bitmap is cleared and then the stored default avatar is shown; the letter view
            // is hidden in both branches.
            viewHolder.userImage.setImageBitmap(null);

            viewHolder.letterView.setVisibility(View.GONE);

            viewHolder.userImage.setImageResource(call.defaultAvatarRes);

            String key = call.sectionKey;

            // The section key is the first character of the contact name, or "#" when there is no
            // name, so "Anna" gives "A". It is cached on the item and computed only once.
            if (key == null) {

                if (call.contactName != null && call.contactName.length() > 0)
                    key = call.contactName.substring(0, 1);
                else
                    key = "#";

                call.sectionKey = key;
            }

            viewHolder.letterView.setText(key);

            if (!call.iconLoaded) {
                new Thread(new Runnable() {
                    public void run() {
                        call.iconLoaded = true;


                    }
                }).start();
            }
        }


        viewHolder.numberView.setText(call.number);


        // call.date holds epoch milliseconds as text; Long.valueOf throws NumberFormatException if
        // the text is not numeric.
        viewHolder.timeView.setText(ContactIdResolver.formatCallTime(new Date(Long.valueOf(call.date))));


        //Setting call type icon

        viewHolder.typeIcon.setImageResource(

                call.callType == CallLog.Calls.INCOMING_TYPE || call.callType == CallLog.Calls.REJECTED_TYPE ? R.drawable.call_ :

                        call.callType == CallLog.Calls.OUTGOING_TYPE ? R.drawable.call_out:

                        call.callType == CallLog.Calls.BLOCKED_TYPE ? R.drawable.blockk_img :

                                R.drawable.missed_call
        );

        if (highlightedPosition != -1 && highlightedPosition == position) {
            viewHolder.optionPane.setVisibility(View.GONE);

            viewHolder.card.setCardElevation(0F);

            viewHolder.numberView.setVisibility(View.GONE);
        }

        // Every row is bound collapsed, matching the holder's initial state: options pane hidden,
        // no card elevation, number hidden.
        viewHolder.optionPane.setVisibility(View.GONE);

        viewHolder.card.setCardElevation(0f);

        viewHolder.numberView.setVisibility(View.GONE);


        // The detail screen opens only from AdManager's close callback. The call goes in as Gson
        // JSON under "dataf" and the screen label under "fa".
        viewHolder.optionIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                AdManager.showDialogAd(activity, new AdManager.AdCloseCallback() {
                    public void onAdClosed() {

                        Intent intent = new Intent(activity, CallLogRecentInfoActivity.class);

                        intent.putExtra("dataf", new Gson().toJson(call));

                        intent.putExtra("fa", activity.getString(R.string.recents));

                        activity.startActivity(intent);
                    }
                });
            }
        });


        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {


                // When the check is not PERMISSION_GRANTED, requestPermissions is called with request code
                // 111, yet placeCall still runs straight after and any exception from it is
                // ignored.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 111);

                try {
                    callManager.placeCall(call.number);
                } catch (Exception e) {

                }


            }
        });


        viewHolder.messageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // No action
            }
        });

        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String number = call.number;

                // Opens the system insert screen for a new raw contact, with the phone field
                // filled in with this row's number.
                Intent intent = new Intent();

                intent.setAction("android.intent.action.INSERT");

                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);

                activity.startActivity(intent);
            }
        });


        viewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                items.get(position);
            }
        });

        // A tap on the row itself dials through CallHelper first. After that it requests
        // CALL_PHONE with request code 111 if the permission is not granted.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {


                try {
                    callManager.placeCall(call.number);

                } catch (Exception e) {


                }


                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 111);
                }


            }
        });

        viewHolder.userImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                items.get(position);
            }
        });


    }


}
