/*
 * Lists the stored blocked numbers, read through BlockListManager, under a native ad, and shows an
 * empty-state layout when there are none. The list and its adapter are built in onCreate and then
 * rebuilt from storage in onResume. As a result the list is read again each time the activity
 * returns to the foreground, including after the contact search opened by the block button. Back,
 * whether from the toolbar arrow or the system, just finishes the activity.
 */
package com.nornenia.icontact.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.ContactSearchActivity;
import com.nornenia.icontact.Dialermodule.Database.BlockListTable;
import com.nornenia.icontact.R;
import com.google.android.ads.nativetemplates.TemplateView;

import ads.AdManager;
import app.dialer.BlockListManager;
import app.listeners.AssetCatalog;
import ui.list.BlockListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BlockActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public BlockListAdapter blockAdapter;
    public List<BlockListTable> blockList;
    public RelativeLayout emptyLayout;

    @Override
    public void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.activity_block);
        TemplateView adTemplate = findViewById(R.id.my_template2);
        AdManager.displayNativeAdSimple(getApplicationContext(), adTemplate);
        List<BlockListTable> blockList = new ArrayList<>();
        this.blockList = blockList;
        this.blockList = BlockListManager.getBlockList(this);
        RelativeLayout blockLayout = (RelativeLayout) findViewById(R.id.ll_block);
        this.emptyLayout = (RelativeLayout) findViewById(R.id.rel_nodata);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes through onBackPressed, which finishes the activity.
                BlockActivity.this.onBackPressed();
            }
        });
        TextView backText = (TextView) findViewById(R.id.txtback);
        RelativeLayout relMoreOptionToolbar = (RelativeLayout) findViewById(R.id.relMoreOptionToolbar);
        ImageView blockContact = (ImageView) findViewById(R.id.blockcontact);
        blockContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search mode 14 is written to a static field on the search activity before
                // launch, so it stays set for any later launch until changed. Request code 400 has
                // no handler here; onResume reads the list again when this activity returns.
                ContactSearchActivity.searchMode = 14;
                BlockActivity.this.startActivityForResult(new Intent(BlockActivity.this, ContactSearchActivity.class), 400);
            }
        });
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.block_numbers));
        // The cancel label is hidden but still takes up its space in the layout.
        findViewById(R.id.tv_cancel).setVisibility(View.INVISIBLE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_contact);
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        BlockListAdapter blockListAdapter = new BlockListAdapter(this, this.blockList);
        this.blockAdapter = blockListAdapter;
        this.recyclerView.setAdapter(blockListAdapter);
        Log.e("hjhjhjhjhjh", "onCreate: " + this.blockList.size());
        // VISIBLE shows the empty-state layout, and GONE removes it from layout when
        // entries exist.
        if (this.blockList.size() == 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            this.emptyLayout.setVisibility(View.GONE);
        }
        this.blockAdapter.notifyDataSetChanged();
        if (AssetCatalog.isNightMode(this)) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_divider_dark));
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_divider_dark));
            return;
        }
        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorNavi));
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onCreate, so on first launch the list is read and an adapter
        // built twice; each resume attaches a new adapter over a fresh read instead of updating
        // the old one.
        List<BlockListTable> blockList = new ArrayList<>();
        this.blockList = blockList;
        List<BlockListTable> savedList = BlockListManager.getBlockList(this);
        this.blockList = savedList;
        BlockListAdapter blockListAdapter = new BlockListAdapter(this, this.blockList);
        this.blockAdapter = blockListAdapter;
        this.recyclerView.setAdapter(blockListAdapter);
        // The empty-state toggle is repeated because the list just read may have gone from empty
        // to filled, or the other way.
        if (this.blockList.size() == 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            this.emptyLayout.setVisibility(View.GONE);
        }
        this.blockAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // finish() closes the activity without the default back handling.
        finish();
    }
}
