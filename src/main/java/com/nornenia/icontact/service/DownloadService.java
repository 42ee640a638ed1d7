/*
 * Started service that downloads a file named by intent extras into a folder and shows a
 * notification with its progress. onStartCommand reads the link, folder and name and calls
 * downloadFile, which starts an asynchronous Ion request. The progress callback creates the
 * notification manager and builder on first use and keeps them in fields. The completion callback
 * reuses them to replace the progress notification with a finished one, then broadcasts the saved
 * file's path.
 */
package com.nornenia.icontact.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.R;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;

import androidx.core.app.NotificationCompat;

import java.io.File;

public class DownloadService extends Service {

    /**
     * Shared by the progress and completion callbacks; it stays null until the first progress
     * call, and once set it is kept for later downloads by this service instance.
     */
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it works only when started.
        return null;
    }
    /**
     * The file is written to folder/filename.mp4. A link starting with "/" is read as a local file
     * instead of a remote address.
     */
    public void downloadFile(final Context context, String videoLink, final String folder, String filename) {
        // reuse the shared "ion" instance, creating it on first use
        // local absolute paths are turned into file URIs
        Builders.Any.B req = Ion.with(context).load(!TextUtils.isEmpty(videoLink) && videoLink.startsWith("/") ? new File(videoLink).toURI().toString() : videoLink);

        final ProgressCallback progress = new ProgressCallback() {
            @Override
            public void onProgress(long downloaded, long max) {
                // The product is computed in long before the cast, so large byte counts give a
                // correct percentage: 512 of 2048 gives 100*512/2048 = 25, and the completion call
                // with 1 of 1 gives 100.
                int percent = (int) (100 * downloaded / max);
                if (notificationManager == null) {
                    notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }

                // The builder and channel are set up only on the first progress call, and every
                // later update changes this one builder.
                if (notificationBuilder == null) {
                    // This id ties the builder to the channel created below on Android 8.0 and
                    // later; the two must match for the notification to show there.
                    final String channelId = "com.mt.player-001";
                    Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);

                    // With CLEAR_TOP and SINGLE_TOP, tapping the notification brings an existing
                    // MainActivity to the front instead of stacking a new copy on top.
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(DownloadService.this, channelId);
                    builder.setSmallIcon(R.mipmap.ic_launcher);

                    // Android 12 and later require a mutability flag on a PendingIntent;
                    // UPDATE_CURRENT makes a repeat of the same request code reuse the existing
                    // intent with new extras.
                    int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, pendingFlags);
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    builder.setContentIntent(pendingIntent);
                    builder.setAutoCancel(false);
                    builder.setColor(getResources().getColor(R.color.purple_200));
                    notificationBuilder = builder;

                    // NotificationChannel exists only from API 26, so older devices skip the
                    // channel and use the builder's priority instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String channelName = "Video Downloader";
                        NotificationChannel channel = new NotificationChannel(channelId,
                                channelName, NotificationManager.IMPORTANCE_HIGH);
                        channel.enableLights(true);
                        channel.setLightColor(Color.RED);
                        channel.enableVibration(true);
                        notificationBuilder.setChannelId(channelId);
                        notificationManager.createNotificationChannel(channel);
                    }

                }

                if (notificationManager == null) {
                    notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }
                try {
                    notificationBuilder.setContentTitle("Download File...");
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    // A determinate bar out of 100, filled to the percentage computed above.
                    notificationBuilder.setProgress(100, percent, false);
                    // This replaces the setAutoCancel(false) set when the builder was created, so
                    // the notification is dismissed when tapped.
                    notificationBuilder.setAutoCancel(true);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // Every update posts under id 1, so each call replaces the same progress
                // notification instead of adding a new one.
                notificationManager.notify(1, notificationBuilder.build());
                Log.e("bjbjfgbjb", "onProgress: "+percent+"%" );
            }
        };
        // The progress callback has to be attached before write starts the request.
        req.progress(progress);

        // For example, folder "/sdcard/Movies" and filename "clip" give "/sdcard/Movies/clip.mp4".
        String filePath= folder + "/" + filename + ".mp4";
        File file = new File(filePath);
        // write returns at once; the download runs in the background and its result arrives in the
        // callback below.
        Future<File> response  =req.write(file);

        response.setCallback(new FutureCallback<File>() {
            @Override
            public void onCompleted(Exception e, File result) {
                Log.e("wallpaperrrrr", "onCompleted: "+e);
                // On failure only a toast is shown; the progress notification under id 1 is left
                // as it was.
                if (e != null) {
                    Toast.makeText(context, "Error downloading files, please check the path or network connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("fileeeeeee", "onCompleted: "+result.toString());
                // An empty download ends with no progress call, so the manager and builder are
                // set up here the same way.
                if (notificationBuilder == null) {
                    // Calling with 1 of 1 builds the manager, builder and channel and posts a 100
                    // percent notification, which is then cancelled just below.
                    progress.onProgress(1, 1);
                }
                // The progress notification under id 1 is removed and the finished state is posted
                // under id 0, still carrying the "Download File..." title.
                notificationManager.cancel(1);
                NotificationCompat.Builder builder = notificationBuilder;
                // A zero maximum removes the progress bar from the finished notification.
                builder.setProgress(0, 0, false);
                builder.setContentText("File Downloaded");
                notificationManager.notify(0, notificationBuilder.build());

                Intent intent = new Intent();
                // Receivers must register for the "theme.broadcast" action; they find the saved
                // file's path under the "time" extra.
                intent.setAction("theme.broadcast");
                intent.putExtra("time", result.toString());
                sendBroadcast(intent);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d("SERVICE-ONCOMMAND", "onStartCommand");
        // When the system restarts a sticky service with no pending start, the intent is null; the
        // resulting NullPointerException is caught here and no download starts.
        try {
            // The extras "getlink", "getpath" and "getname" give the source, the target folder and
            // the file name without its ".mp4" ending.
            String link = intent.getStringExtra("getlink");
            String path = intent.getStringExtra("getpath");
            String name = intent.getStringExtra("getname");
            Log.e("bjrgrbgg", "onStartCommand:gggg "+link);
            Log.e("bjrgrbgg", "onStartCommand:ffff "+path);
            Log.e("bjrgrbgg", "onStartCommand:hhhh "+name);

            downloadFile(DownloadService.this, link, path, name);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
