/*
 * Shows the user's list of quick reply messages and lets them add new ones. The list is kept in
 * StringListPrefs under "responseKey"; on first use it is seeded with four default strings and
 * saved, then handed to QuickResponseAdapter, which reports selections back to this activity. The
 * add button opens a popup dialog, and its Add and Cancel buttons are handled by listeners given
 * this activity, the text field and the dialog. The back arrow and the back text both end in
 * finish().
 */
package com.nornenia.icontact.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.R;
import com.google.android.ads.nativetemplates.TemplateView;

import app.listeners.AssetCatalog;
import app.listeners.StringListPrefs;

import app.calllog.AddMessageClickListener;
import app.calllog.CancelDialogClickListener;

import ads.AdManager;

import ui.list.QuickResponseAdapter;
import ui.list.ResponseSelectListener;

import java.util.ArrayList;

public class QuickResponseActivity extends AppCompatActivity implements View.OnClickListener, ResponseSelectListener {
    public TextView txtBack;
    public TextView txtAdd;
    public StringListPrefs prefs;
    public RecyclerView rcvResponse;
    public QuickResponseAdapter responseAdapter;
    public ArrayList<String> responses;
    public ImageView imgBack;

    @Override
    public void onClick(View v) {
        // Both the back image (R.id.back) and the back text (R.id.txtBack) route to onBackPressed,
        // which finishes the activity.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();

                break;
            case R.id.txtAdd:
                final Dialog dialog = new Dialog(QuickResponseActivity.this, R.style.AlertDialog2);
                // No title, and a transparent background lets the
                // popup layout draw its own shape.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.setContentView(R.layout.add_quick_response_popup_layout);
                // Back key presses and outside touches do not close the popup; it closes through
                // its own buttons' listeners.
                dialog.setCancelable(false);
                dialog.show();
                EditText etMessage = dialog.findViewById(R.id.edtMessage);
                etMessage.setHint(getString(R.string.message));
                // The field gets focus as soon as the dialog is shown, so typing can start at
                // once.
                etMessage.requestFocus();
                ((TextView) dialog.findViewById(R.id.txtAdd)).setOnClickListener(new AddMessageClickListener(QuickResponseActivity.this,etMessage,dialog));
                ((TextView) dialog.findViewById(R.id.txtCancel)).setOnClickListener(new CancelDialogClickListener(QuickResponseActivity.this,dialog));
                break;
            case R.id.txtBack:
                onBackPressed();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_response);
        AdManager.displayNativeAdSimple(this, (TemplateView) findViewById(R.id.my_template2));

        this.prefs = new StringListPrefs(this);
        this.responses = new ArrayList<>();
        this.txtBack = (TextView) findViewById(R.id.txtBack);
        this.imgBack = (ImageView) findViewById(R.id.back);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.header);
        this.txtAdd = (TextView) findViewById(R.id.txtAdd);
        this.rcvResponse = (RecyclerView) findViewById(R.id.rcvResponse);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative);
        TextView textView = (TextView) findViewById(R.id.text);
        this.txtBack.setOnClickListener(this);
        this.imgBack.setOnClickListener(this);
        this.txtAdd.setOnClickListener(this);
        // The stored list replaces the empty list created just above; the size check below needs
        // loadStringList to return a non-null list.
        this.responses = this.prefs == null ? null : this.prefs.loadStringList("responseKey");
        // First launch: seed the default quick responses
        if (getResponses().size() <= 0) {
            getResponses().add(getString(R.string.response1));
            getResponses().add(getString(R.string.response2));
            getResponses().add(getString(R.string.response3));
            getResponses().add(getString(R.string.response4));
            if (this.prefs != null) {
                this.prefs.saveStringList("responseKey", getResponses());
            }
        }
        this.responseAdapter = new QuickResponseAdapter(this, getResponses());
        // The adapter reports a chosen response to this activity through its selectListener field.
        this.responseAdapter.selectListener = this;
        this.rcvResponse.setAdapter(this.responseAdapter);
        if (AssetCatalog.isNightMode(this)) {
            getWindow().setNavigationBarColor(getColor(R.color.black));
            // Visibility 0 clears the light-status-bar flag so icons stay readable on black. The
            // other branch sets it.
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setStatusBarColor(Color.BLACK);
        } else {
            getWindow().setNavigationBarColor(getColor(R.color.colorNavi));
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }




    /**
     * Returns the activity's live list, so the seeding above and the adapter both work on the same
     * list object.
     */
    public final ArrayList<String> getResponses() {
        return this.responses;
    }


    /**
     * Closes the activity without any result or extra handling.
     */
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
