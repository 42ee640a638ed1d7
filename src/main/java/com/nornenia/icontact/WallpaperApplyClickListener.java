/*
 * Click handler for one wallpaper row. It marks the row as selected in the adapter and saves the
 * wallpaper name and its colour code under "USER PREFS". It then shows a dialog ad and opens
 * PreviewWallpaperActivity only once the ad closes.
 */
package com.nornenia.icontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import ads.AdManager;

import app.calllog.SimInfo;

public class WallpaperApplyClickListener implements View.OnClickListener {
    public final KeypadwallpaperActivity.WallpaperAdapter.ThemeViewHolder itemHolder;
    public final int position;
    public final KeypadwallpaperActivity.WallpaperAdapter parentAdapter;
    public final String wallpaperName;
    /**
     * Supplies only colorCode, which is stored as the "Incomcolorcode" preference.
     */
    public final SimInfo colorInfo;

    public WallpaperApplyClickListener(KeypadwallpaperActivity.WallpaperAdapter adapter, KeypadwallpaperActivity.WallpaperAdapter.ThemeViewHolder holder, int index, String wallpaper, SimInfo colorInfo) {
        parentAdapter = adapter;
        itemHolder = holder;
        position = index;
        wallpaperName = wallpaper;
        this.colorInfo = colorInfo;
    }

    //region Apply Theme Button Delegates

    @Override
    public void onClick(View view) {
        itemHolder.doneBadge.setVisibility(View.VISIBLE);
        // selectedPosition is set before notifyDataSetChanged so the rows bound again by the
        // adapter see the new selection.
        parentAdapter.selectedPosition = position;
        parentAdapter.notifyDataSetChanged();


        // Two separate synchronous commits store the name and the colour; each blocks until it has
        // been written.
        parentAdapter.context.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE).edit().putString("CallWallpaper", wallpaperName).commit();
        parentAdapter.context.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE).edit().putInt("Incomcolorcode", colorInfo.colorCode).commit();
        // The cast requires the adapter's context to be an Activity, and the preview opens only
        // through the close callback.
        AdManager.showDialogAd((Activity) parentAdapter.context,
                new AdManager.AdCloseCallback() {
                    @Override
                    public void onAdClosed() {
                        parentAdapter.context.startActivity(new Intent(parentAdapter.context, PreviewWallpaperActivity.class));
                    }
                }

        );
    }

    //endregion
}
