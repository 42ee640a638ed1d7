/*
 * Chooses the background for an `IncomingCallFragment` when a handler message arrives, writing
 * into its `profileImage` and `videoView`. With a caller bitmap, the bitmap is shown unless the
 * user saved a call wallpaper. Without one, a missing `callerBackground` means the caller's media
 * path is played or loaded. Otherwise the saved wallpaper or a theme default image is used. The
 * saved wallpaper is read from the "USER PREFS" preferences under "DoneCallWallpaper".
 */
package app.call.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.nornenia.icontact.R;

import app.listeners.AssetCatalog;

import app.codec.StringCodec;

public class WallpaperHandler implements Handler.Callback {
    public final IncomingCallFragment host;

    public WallpaperHandler(IncomingCallFragment host) {
        this.host = host;
    }

    @Override
    public boolean handleMessage(Message input) {

        try {
            if (host.callerBitmap != null) {
                SharedPreferences prefs = host.getActivity().getSharedPreferences("USER PREFS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                Log.e("njkhgjehgjg", "InitbgForCallscreen: " + prefs.getString("DoneCallWallpaper", ""));
                // An empty preference means no wallpaper was chosen, so the caller's bitmap is
                // shown and the video hidden.
                if (prefs.getString("DoneCallWallpaper", "").length() == 0) {
                    host.profileImage.setImageBitmap(host.callerBitmap);
                    host.videoView.setVisibility(View.GONE);

                    return false;

                } else {
                    // A value matching the bundled default file is mapped to drawables instead of
                    // being loaded as a path.
                    String wallpaper = prefs.getString("DoneCallWallpaper", "");
                    // The bundled default wallpaper has a light and a dark variant.
                    if (wallpaper.equals(StringCodec.decode("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1") + "0.png")) {

                        if (AssetCatalog.isNightMode(host.getActivity())) {

                            host.profileImage.setImageResource(R.drawable.imgcallerbgblack);

                        } else {
                            host.profileImage.setImageResource(R.drawable.imgcallerbg);
                        }

                        return false;

                    } else {
                        // Any other saved value is handed to Glide as a path or URI string; the
                        // video view's visibility is left unchanged here.
                        com.bumptech.glide.Glide.with(host.getActivity()).load(prefs.getString("DoneCallWallpaper", "")).into(host.profileImage);


                    }
                }
            } else if (host.callerBackground == null) {

                // A path containing ".gif" anywhere is loaded as an image by Glide. Any other path
                // is played as a looping-free video, with the image view hidden.
                if (!host.callerImagePath.contains(".gif")) {
                    host.videoView.setVisibility(View.VISIBLE);
                    host.profileImage.setVisibility(View.GONE);
                    host.videoView.setVideoURI(Uri.parse(host.callerImagePath));
                    host.videoView.start();

                    return false;

                } else {
                    com.bumptech.glide.Glide.with(host.getActivity()).load(host.callerImagePath).into(host.profileImage);

                }
            } else {
                // This branch runs when there is no bitmap but a caller background exists: it
                // shows the theme default or the saved wallpaper.
                SharedPreferences prefs = host.getActivity().getSharedPreferences("USER PREFS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                if (prefs.getString("DoneCallWallpaper", "").length() == 0) {
                    if (AssetCatalog.isNightMode(host.getActivity())) {
                        host.profileImage.setImageResource(R.drawable.imgcallerbgblack);
                    } else {
                        host.profileImage.setImageResource(R.drawable.imgcallerbg);
                    }
                    host.videoView.setVisibility(View.GONE);
                    return false;

                } else {
                    String wallpaper = prefs.getString("DoneCallWallpaper", "");
                    if (wallpaper.equals(StringCodec.decode("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1") + "0.png")) {

                        if (AssetCatalog.isNightMode(host.getActivity())) {

                            host.profileImage.setImageResource(R.drawable.imgcallerbgblack);

                        } else {
                            host.profileImage.setImageResource(R.drawable.imgcallerbg);
                        }

                        return false;

                    } else {

                        com.bumptech.glide.Glide.with(host.getActivity()).load(prefs.getString("DoneCallWallpaper", "")).into(host.profileImage);

                    }
                }

            }
        } catch (Exception e) {
            // Failures, such as a fragment whose activity is already null, are only printed.
            e.printStackTrace();
        }

        // Every path returns false, so the Handler's own `handleMessage` also runs for this
        // message.
        return false;
    }
}
