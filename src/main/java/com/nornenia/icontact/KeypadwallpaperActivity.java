/*
 * A screen that shows a two-column grid of wallpaper thumbnails and lets the user choose their own
 * image or video as a wallpaper. Choosing goes through a chooser and, for images, an extra UCrop
 * step, so results reach onActivityResult in two rounds: the chosen URI first, then the cropped
 * file. The chosen file is passed to ImageHelper.applyWallpaper and the "DoneCallWallpaper" string
 * in the "USER PREFS" preferences is cleared; the adapter compares that string with each entry to
 * decide where the done badge shows. The grid is rebuilt on each onResume so the badge state is
 * read again.
 */
package com.nornenia.icontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calllog.SimInfo;
import app.listeners.AssetCatalog;
import app.media.DialerUtils;
import app.media.ImageHelper;
import app.media.UriPathResolver;

import ads.AdManager;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import dialogs.MediaTypeDialog;

import java.io.File;
import java.io.InputStream;

public class KeypadwallpaperActivity extends AppCompatActivity {
    public String photoDir;
    public RecyclerView recyclerView;
    public String wallpaperDir;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keypadwallpaper);

        AdManager.displayNativeAdSimple(this,(TemplateView)findViewById(R.id.my_template2));

        recyclerView=(RecyclerView) findViewById(R.id.recycle_keypadwallpaper);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.rel_main);

        // Both paths end in a slash so file names can be appended directly; only the wallpaper
        // folder is created here, while photoDir is created when an image result arrives.
        photoDir = DialerUtils.getAppDataPath(this) + "/.photo/";
        wallpaperDir = DialerUtils.getAppDataPath(this) + "/.wallpaper/";

        File wallpaperDirFolder = new File(wallpaperDir);
        if (!wallpaperDirFolder.exists()) wallpaperDirFolder.mkdirs();



        // Night mode gives both bars a dark colour with default icon flags; day mode uses a white
        // status bar with dark icons.
        if (AssetCatalog.isNightMode(this)) {
// for status bar color
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_divider_dark));

            getWindow().getDecorView().setSystemUiVisibility(0);

            getWindow().setStatusBarColor(getResources().getColor(R.color.color_divider_dark));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorNavi));
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        findViewById(R.id.im_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports the chosen media kind; request code 1 marks an image pick
                // limited to JPEG and PNG, and 2 a video pick, and onActivityResult uses the code
                // to choose its branch.
                new MediaTypeDialog(KeypadwallpaperActivity.this, new MediaTypeDialog.PickerListener() {
                    @Override
                    public void onPickImage() {
                        Intent photoIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        photoIntent.setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
                        photoIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
                        startActivityForResult(Intent.createChooser(photoIntent, getString(R.string.app_name)), 1);
                    }

                    @Override
                    public void onPickVideo() {
                        Intent photoIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        photoIntent.setType("video/*").addCategory(Intent.CATEGORY_OPENABLE);
                        photoIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*"});
                        startActivityForResult(Intent.createChooser(photoIntent, getString(R.string.app_name)), 2);

                    }
                }).show();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter on each resume reads "DoneCallWallpaper" again for every item, so the
        // badge reflects a wallpaper applied while this screen was in the background; it also
        // resets selectedPosition to -1.
        WallpaperAdapter adapter = new WallpaperAdapter(this, AssetCatalog.entries);


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // set adapter
        recyclerView.setAdapter(adapter);



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and crops are ignored. A RESULT_OK with a null data Intent throws on
        // getData and ends in the outer catch with an error toast.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // A picker result carries its URI in getData, while the UCrop result carries the
                // output URI only as an extra, which is how the two rounds are told apart.
                if (data.getData() != null) {
                    // Images are not applied yet: they go to UCrop first, and its result comes
                    // back through the else branch below under UCrop.REQUEST_CROP.
                    if (requestCode == 1) {
                        File photoDirectory = new File(photoDir);
                        if (!photoDirectory.exists()) photoDirectory.mkdirs();
                        try {
                            String filePath = photoDir + "/" + getString(R.string.app_name) + "/";
                            File appDir = new File(filePath);
                            if (!appDir.exists()) appDir.mkdirs();
                            Uri inputUri = data.getData();
                            // The crop output goes to a file in the cache directory named by the
                            // current time in milliseconds, so separate crops get separate files.
                            Uri outputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                            Intent yalantisIntent = new Intent();
                            Bundle bundleConfig = new Bundle();
                            bundleConfig.putParcelable(UCrop.EXTRA_INPUT_URI, inputUri);
                            bundleConfig.putParcelable(UCrop.EXTRA_OUTPUT_URI, outputUri);
                            // crop rectage size
                            bundleConfig.putInt(UCrop.EXTRA_MAX_SIZE_X, 1500);
                            bundleConfig.putInt(UCrop.EXTRA_MAX_SIZE_Y, 1500);
                            // set Config
                            yalantisIntent.setClass(this, UCropActivity.class);
                            yalantisIntent.putExtras(bundleConfig);
                            startActivityForResult(yalantisIntent, UCrop.REQUEST_CROP);
                        } catch (Exception e) {
                            Toast.makeText(this, "Error: Can not open image", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any result with a data URI and a code other than 1, which here means a
                        // video pick, is resolved to a file path and applied directly without
                        // cropping.
                        String path = UriPathResolver.resolvePath(this, data.getData());
                        ImageHelper.applyWallpaper(this, path);
                        SharedPreferences sharedPreferences = getSharedPreferences("USER PREFS", MODE_PRIVATE);
                        // After the stored name is cleared, no grid entry with a non-empty name
                        // matches, so no done badge shows for a custom wallpaper.
                        sharedPreferences.edit().putString("DoneCallWallpaper", "").commit();

                    }
                    Toast.makeText(KeypadwallpaperActivity.this, "Done", Toast.LENGTH_SHORT).show();
                } else {
                    switch (requestCode) {
                        case UCrop.REQUEST_CROP:
                            try {
                                // Decodes the whole cropped file into memory, saves it again as a
                                // JPEG under photoDir with a new time-based name and applies that
                                // copy; if decoding returns null, nothing is applied or shown.
                                Uri croppedFileUri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                                InputStream iStream = getContentResolver().openInputStream(croppedFileUri);
                                Bitmap myBitmap = BitmapFactory.decodeStream(iStream, null, null);
                                iStream.close();
                                if (myBitmap != null) {
                                    String imgName = System.currentTimeMillis() + ".jpg";
                                    DialerUtils.saveBitmapAsJpeg(photoDir + imgName, myBitmap);
                                    ImageHelper.applyWallpaper(this, photoDir + imgName);

                                    SharedPreferences sharedPreferences = getSharedPreferences("USER PREFS", MODE_PRIVATE);
                                    sharedPreferences.edit().putString("DoneCallWallpaper", "").commit();
                                    Toast.makeText(KeypadwallpaperActivity.this, "Done", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Errors while reading or saving the crop are only logged, with no
                                // toast.
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                Toast.makeText(this, "Error: Can not open image", Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Binds the SimInfo array to grid cells and reads "USER PREFS" on every bind to place the done
     * badge.
     */
    public class WallpaperAdapter extends RecyclerView.Adapter<KeypadwallpaperActivity.WallpaperAdapter.ThemeViewHolder>
    {


        public SimInfo[] wallpapers;
        public Context context;
        /**
         * -1 matches no position, so no badge is shown from this field until it changes.
         */
        public int selectedPosition = -1;

        public class ThemeViewHolder extends RecyclerView.ViewHolder
        {
            public RoundedImageView thumbnail;
            public RelativeLayout itemContainer;
            public ImageView doneBadge;
            public TextView defaultLabel;

            public ThemeViewHolder(View view)
            {
                super(view);
                thumbnail = (RoundedImageView)view.findViewById(R.id.img_btn_theme);
                doneBadge = (ImageView)view.findViewById(R.id.imgdone);
                itemContainer = (RelativeLayout)view.findViewById(R.id.relmain);
                defaultLabel = (TextView)view.findViewById(R.id.txtdefault);

                // Sizes each thumbnail for two columns with one padding at each edge and one
                // between them, at 640:360 height to width. Example: a 1080-pixel-wide screen with
                // a 30-pixel padding gives (1080 - 90) / 2 = 495 wide and 495 * 640 / 360 = 880
                // tall, using integer division.
                Resources r = getResources();
                int padding = (int)r.getDimension(R.dimen.pa);

                int itemWidth = (r.getDisplayMetrics().widthPixels - (3*padding))/2;

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemWidth*640/360);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.setMargins(0, padding, 0, 0);

                thumbnail.setLayoutParams(lp);
            }
        }


        /**
         * The array is stored as given and its length becomes the item count, so a null array
         * fails in getItemCount.
         */
        public WallpaperAdapter(Context cntx, SimInfo[] wps)
        {
            context = cntx;
            wallpapers = wps;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_wallpaper, parent, false);

            return new ThemeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ThemeViewHolder holder, int position)
        {
            SimInfo wp = wallpapers[position];

            // The badge set here is always overwritten by the stored-name check below, so only
            // that check decides what shows.
            if(selectedPosition == position)
            {
                holder.doneBadge.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.doneBadge.setVisibility(View.GONE);
            }

            ImageView thumbnail = holder.thumbnail;
            Resources r = getResources();

            // The first entry gets a light gray tint and the default label; every other entry gets
            // the transperet filter and no label, which also resets views recycled from position
            // 0.
            if(position == 0)
            {
                thumbnail.setColorFilter(r.getColor(R.color.lightgray));
                holder.defaultLabel.setVisibility(View.VISIBLE);
            }
            else
            {
                thumbnail.setColorFilter(r.getColor(R.color.transperet));
                holder.defaultLabel.setVisibility(View.GONE);
            }

            // Glide loads whatever wp.name holds as the image source and shows ic_load_theme until
            // it arrives.
            Glide.with(holder.thumbnail.getContext())
                    .load(wp.name)
                    .placeholder(R.drawable.ic_load_theme)
                    .into(holder.thumbnail);
            // String.valueOf turns a null name into "null", so the equals call below never runs on
            // null.
            final String wallpaper = String.valueOf(wp.name);

            SharedPreferences preferences = context.getSharedPreferences("USER PREFS", context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = preferences.edit();
            // The badge shows only when the stored name equals this entry's name exactly; the
            // empty default matches no entry unless an entry's name is itself empty.
            String doneWallpaper = preferences.getString("DoneCallWallpaper", "");

            if (doneWallpaper.equals(wallpaper))
            {
                holder.doneBadge.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.doneBadge.setVisibility(View.GONE);
            }

            // A new listener is built on each bind with this adapter, the holder, the position,
            // the name and the entry.
            holder.itemContainer.setOnClickListener(new WallpaperApplyClickListener(this, holder, position, wallpaper, wp));
        }

        @Override
        public int getItemCount()
        {
            return wallpapers.length;
        }
    }

}
