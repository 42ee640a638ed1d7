/*
 * Covers choosing a built-in image, one's own photo or video, or a downloadable theme, and
 * applying it. State passes between screens through the USER PREFS store. CallWallpaper holds the
 * item being previewed and DoneCallWallpaper the applied built-in one; an own photo or video
 * resets DoneCallWallpaper to an empty string. ImageHelper keeps the resulting caller image path.
 * Downloads run DownloadService against a loopback HTTP server or a local path. They are polled
 * with real sleeps between main-looper idles, since the transfer runs off the main thread.
 */
package com.nornenia.icontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import app.calllog.SettingsFragment;
import app.listeners.AssetCatalog;
import app.media.ImageHelper;

import com.nornenia.icontact.service.DownloadService;
import com.sun.net.httpserver.HttpServer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import testing.Fixtures;

/** Call-screen wallpapers and video themes, from the settings page to the stored choice. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screens read and write the wallpaper keys checked below in this store, and tests seed it
     * before building a screen.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("USER PREFS", 0);

    @Test
    public void wallpaperScreenFromSettingsMarksDefaultAndApplied() throws Exception {
        // With entry 1 applied, the grid must mark cell 1 as done and cell 0 only as the default.
        prefs.edit().putString("DoneCallWallpaper", AssetCatalog.entries[1].name).commit();
        KeypadwallpaperActivity activity = fromSettings(R.id.tv_wallpaper, KeypadwallpaperActivity.class);
        RecyclerView grid = activity.recyclerView;
        // The grid holds 43 cells in two columns. Cell 0 carries the default label, and cell 1,
        // matching DoneCallWallpaper, carries the done mark.
        assertEquals(43, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.txtdefault).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.txtdefault).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.imgdone).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.imgdone).getVisibility());
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        // Night mode is read from the separate SHARED_PREF store. A screen built after NIGHT_MODE
        // is set therefore takes the dark divider color for its status bar.
        app.getSharedPreferences("SHARED_PREF", 0).edit().putBoolean("NIGHT_MODE", true).commit();
        activity = Robolectric.buildActivity(KeypadwallpaperActivity.class).setup().get();
        assertEquals(app.getColor(R.color.color_divider_dark), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void tapStoresWallpaperAndOpensPreview() {
        KeypadwallpaperActivity activity = Robolectric.buildActivity(KeypadwallpaperActivity.class).setup().get();
        // Idling lets the grid lay out its children, so getChildAt can find cell 1.
        idle();
        activity.recyclerView.getChildAt(1).performClick();
        // Tapping cell 1 stores its name as the wallpaper to preview and position 1 as
        // Incomcolorcode, then opens the preview.
        assertEquals(AssetCatalog.entries[1].name, prefs.getString("CallWallpaper", null));
        assertEquals(1, prefs.getInt("Incomcolorcode", -1));
        assertEquals(PreviewWallpaperActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewConfirmStoresAndOpensSuccess() {
        // The preview reads its candidate from CallWallpaper. With entry 7, it must show white
        // name text and exactly one swipe-hint view.
        prefs.edit().putString("CallWallpaper", AssetCatalog.entries[7].name).commit();
        PreviewWallpaperActivity preview = Robolectric.buildActivity(PreviewWallpaperActivity.class).setup().get();
        assertEquals(app.getColor(R.color.white), preview.contactName.getCurrentTextColor());
        assertEquals(1, preview.swipeHintHolder.getChildCount());
        // Confirming copies the candidate into DoneCallWallpaper, finishes the preview and starts
        // the success screen, which is built from that started intent.
        preview.imgdone.performClick();
        assertEquals(AssetCatalog.entries[7].name, prefs.getString("DoneCallWallpaper", null));
        assertTrue(preview.isFinishing());
        Activity success = Robolectric.buildActivity(SuccessPreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        success.findViewById(R.id.btn_close).performClick();
        assertTrue(success.isFinishing());
        // A second preview checks that its back view finishes it as well.
        preview = Robolectric.buildActivity(PreviewWallpaperActivity.class).setup().get();
        preview.findViewById(R.id.ll_back).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void ownPhotoIsCroppedSavedAndApplied() throws Exception {
        KeypadwallpaperActivity activity = Robolectric.buildActivity(KeypadwallpaperActivity.class).setup().get();
        // Choice 0 in the photo dialog must start a chooser with request code 1 that wraps an
        // ACTION_OPEN_DOCUMENT picker.
        Intent chooser = pick(activity, 0, 1);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A 40×60 PNG is served for the picked content URI. The supplier yields a new stream on
        // every open, so the image can be read more than once.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        // The picked image goes to UCrop under its request code. The crop activity is only
        // created, and its result code and intent are handed back as the crop result.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The stored caller path must be a .jpg under photoDir whose decoded width is still 40.
        // DoneCallWallpaper must be reset so no built-in wallpaper stays marked, and a "Done"
        // toast confirms.
        String path = ImageHelper.getCallerImagePath(app);
        assertTrue(path, path.startsWith(activity.photoDir) && path.endsWith(".jpg"));
        assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
        assertEquals("", prefs.getString("DoneCallWallpaper", null));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownVideoIsCopiedAndApplied() throws Exception {
        prefs.edit().putString("DoneCallWallpaper", AssetCatalog.entries[3].name).commit();
        KeypadwallpaperActivity activity = Robolectric.buildActivity(KeypadwallpaperActivity.class).setup().get();
        // Choice 1 starts the video picker with request code 2, and its result is copied without a
        // crop step.
        Intent chooser = pick(activity, 1, 2);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/video%3A8");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("clip".getBytes()));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The four bytes "clip" must arrive unchanged in a file under wallpaperDir, and the
        // applied built-in wallpaper is reset as for a photo.
        String path = ImageHelper.getCallerImagePath(app);
        assertTrue(path, path.startsWith(activity.wallpaperDir));
        assertEquals("clip", new String(Files.readAllBytes(new File(path).toPath())));
        assertEquals("", prefs.getString("DoneCallWallpaper", null));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themesFromSettingsOfferDownloadOrApply() throws Exception {
        // An empty file under .theme marks one theme as already on disk. Cell 1 is then expected
        // to offer Apply and cell 0 Download.
        File onDisk = new File(app.getFilesDir(), ".theme/ocean.mp4");
        onDisk.getParentFile().mkdirs();
        new FileOutputStream(onDisk).close();
        VideoActivity themes = fromSettings(R.id.tv_themes, VideoActivity.class);
        idle();
        RecyclerView grid = themes.recyclerView;
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.download), label(grid, 0));
        assertEquals(app.getString(R.string.apply), label(grid, 1));
        // Binding the cells again leaves no cursor open.
        long cursors = openCursors();
        // openCursors counts CloseGuard reports that mention Cursor, so equal counts before and
        // after the rebind mean it added none.
        grid.getAdapter().notifyDataSetChanged();
        idle();
        assertEquals(cursors, openCursors());
        // Tapping the on-disk theme's preview opens the show screen with its video visible, Apply
        // shown and Download hidden.
        grid.getChildAt(1).findViewById(R.id.gif_view).performClick();
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, show.videoView.getVisibility());
        assertEquals(View.VISIBLE, show.applyText.getVisibility());
        assertEquals(View.GONE, show.downloadText.getVisibility());
    }

    @Test
    public void themeDownloadsFromLocalServerThenApplies() throws Exception {
        // Port 0 picks a free port on the loopback address. The server answers /neon.mp4 with 4096
        // zero bytes and a matching length header, then closes the exchange.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] video = new byte[4096];
        server.createContext("/neon.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
        try {
            // ThemeBaseUrl points theme downloads at this server, so the first cell's file is
            // fetched from it.
            prefs.edit().putString("ThemeBaseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
            VideoActivity themes = Robolectric.buildActivity(VideoActivity.class).setup().get();
            idle();
            themes.recyclerView.getChildAt(0).findViewById(R.id.gif_view).performClick();
            ActivityController<ShowActivity> controller = Robolectric.buildActivity(ShowActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            // A pause-and-resume cycle must still leave exactly one receiver for theme.broadcast,
            // neither zero nor two.
            controller.pause().resume();
            assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("theme.broadcast")).size());
            ShowActivity show = controller.get();
            show.downloadText.performClick();
            // The Download click starts DownloadService, and startDownload runs that started
            // intent.
            startDownload(shadowOf(app).getNextStartedService());
            // Polls for up to 10 s of wall time, sleeping 50 ms between main-looper idles so that
            // progress from the download thread can reach the screen. The loop stops as soon as
            // Apply becomes visible.
            for (long end = System.currentTimeMillis() + 10_000; show.applyText.getVisibility() != View.VISIBLE
                    && System.currentTimeMillis() < end; Thread.sleep(50)) {
                idle();
            }
            // The file must land at themePath plus its name with all 4096 bytes. No notification
            // may remain at id 1, while id 0 reports the finished download.
            File file = new File(themes.themePath + "neon.mp4");
            assertEquals(4096, file.length());
            NotificationManager manager = app.getSystemService(NotificationManager.class);
            assertNull(shadowOf(manager).getNotification(1));
            assertEquals("File Downloaded", shadowOf(manager).getNotification(0).extras.getString("android.text"));
            assertEquals(View.VISIBLE, show.videoView.getVisibility());
            assertEquals(View.GONE, show.downloadText.getVisibility());
            // Apply stores that file as the caller image path and finishes the screen.
            show.applyText.performClick();
            assertEquals(file.getPath(), new File(ImageHelper.getCallerImagePath(app)).getPath());
            assertTrue(show.isFinishing());
        } finally {
            // Stopping with delay 0 closes the server at once, including when an assertion above
            // fails.
            server.stop(0);
        }
    }

    @Test
    public void failedDownloadShowsErrorToast() throws Exception {
        // The link is a local path to a file that does not exist, so the download fails and the
        // service must show its error toast.
        startDownload(new Intent(app, DownloadService.class).putExtra("getlink", "/missing/neon.mp4")
                .putExtra("getpath", app.getFilesDir().getPath()).putExtra("getname", "neon"));
        String error = "Error downloading files, please check the path or network connection";
        // Uses the same bounded polling as the download test, here waiting up to 10 s for the
        // error toast.
        for (long end = System.currentTimeMillis() + 10_000; !error.equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyDownloadStillEndsWithDoneNotification() throws Exception {
        File empty = new File(app.getFilesDir(), "empty.mp4");
        new FileOutputStream(empty).close();
        // The link points to an existing zero-length local file. The download completes with no
        // bytes and must still post the done notification at id 0, leaving nothing at id 1.
        startDownload(new Intent(app, DownloadService.class).putExtra("getlink", empty.getPath())
                .putExtra("getpath", app.getFilesDir().getPath()).putExtra("getname", "neon"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (long end = System.currentTimeMillis() + 10_000; shadowOf(manager).getNotification(0) == null
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
        }
        assertEquals("File Downloaded", shadowOf(manager).getNotification(0).extras.getString("android.text"));
        assertNull(shadowOf(manager).getNotification(1));
    }

    /** Opens the main screen on its settings page, taps the entry and builds the screen it starts. */
    private <T extends Activity> T fromSettings(int entry, Class<T> screen) throws Exception {
        // Providers and permissions let MainActivity set up fully, and AdManager.startPage is set
        // before the launch.
        Fixtures.providers();
        Fixtures.grantAll();
        AdManager.startPage = 1;
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Drops the activities started during the main screen's launch, so the next one read is
        // the one the settings entry starts.
        shadowOf(app).clearNextStartedActivities();
        // SettingsFragment.rootView is a static field read after the launch, so it reflects the
        // settings page of the main screen just built.
        SettingsFragment.rootView.findViewById(entry).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return activity;
    }

    /** Taps "own photo", picks the dialog's choice and returns the picker it starts with that request code. */
    private Intent pick(KeypadwallpaperActivity activity, int choice, int requestCode) {
        activity.findViewById(R.id.im_photo).performClick();
        // Clicks the dialog item at choice, 0 for photo and 1 for video in the tests above, then
        // requires a picker started for result with the expected request code.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, chooser.requestCode);
        return chooser.intent;
    }

    /**
     * Starts the service as the system would. Ion drops a request whose service is not among the
     * running ones, which Robolectric does not list by itself.
     */
    private void startDownload(Intent intent) {
        // Lists DownloadService as a running service in the shadow ActivityManager before creating
        // it, then calls onStartCommand with flags 0 and start id 1.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DownloadService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    private static long openCursors() {
        // Counts the CloseGuard errors whose message mentions Cursor, which is the figure compared
        // before and after rebinding.
        return ShadowCloseGuard.getErrors().stream().filter(t -> t.getMessage().contains("Cursor")).count();
    }

    private static String label(RecyclerView grid, int position) {
        // Reads the tv_apply label of the grid cell at position, so that cell must already be laid
        // out.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_apply)).getText().toString();
    }

    private static void idle() {
        // Runs every task already queued on the main looper without moving its clock, letting
        // grids lay out and posted results arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
