/*
 * A single Robolectric test walks the app's launch flow. It fills the provider fixtures, grants
 * permissions unless start.grant is exactly false, then builds each activity the previous one
 * started. Each pass waits for posted work, records the visible texts and a PNG, waits again for
 * navigation and takes the next started intent. The walk stops after six screens, or earlier when
 * nothing new was started.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testing.Fixtures;

/**
 * Start runner (see README): starts the app from its launcher activity under Robolectric with a few
 * contacts and calls in the provider stand-ins, follows each activity the app starts, prints each
 * screen's name and visible texts and saves a PNG of it under target/screens/.
 * Run with `mvn -B test -Dtest=Start`; add `-Dstart.grant=false` to start as a user who has not
 * granted the permissions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Fixtures.providers();
        // Any other value, including an unset property, grants everything.
        if (!"false".equals(System.getProperty("start.grant"))) {
            Fixtures.grantAll();
        }
        // Call times are relative to now: 3_900_000 ms is 65 minutes ago, 600_000 is ten minutes
        // and 60_000 is one minute, so the outgoing call is the newest.
        long now = System.currentTimeMillis();
        Fixtures.addContact("Alice Martin", "555 123 4567");
        Fixtures.addContact("Bob Stone", "555 987 6543");
        Fixtures.addCall("5551234567", CallLog.Calls.INCOMING_TYPE, now - 3_900_000L, 65);
        Fixtures.addCall("5559876543", CallLog.Calls.MISSED_TYPE, now - 600_000L, 0);
        Fixtures.addCall("5550001111", CallLog.Calls.OUTGOING_TYPE, now - 60_000L, 12);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 1; intent != null && i <= 6; i++) {
            // The component class named in the intent is loaded by name and built through setup(),
            // which drives it from create to resume.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("Screen " + i + ": " + activity.getClass().getSimpleName() + " " + texts);
            // A view that has not been laid out has width or height 0, which createBitmap rejects,
            // so each side is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(
                    new File(dir, i + "-" + activity.getClass().getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Lets the splash's delay and any other posted navigation run, then follows it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // Returns null when nothing was started, which ends the loop early.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false if the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
