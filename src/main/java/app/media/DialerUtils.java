/*
 * Static helpers with no state of their own, which the call and contact screens use to hand
 * numbers to the phone and messaging apps, store images, draw key backgrounds and crop photos.
 * sendCallBroadcast pairs with ActivityFakeCall, which listens for the same "action_fake_call"
 * action and "code" extra inside the app process.
 */
package app.media;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.karumi.dexter.Dexter;

import java.io.FileOutputStream;
import java.io.IOException;

import calllog.CallPermissionListener;

/**
 * Static helpers that hand a number to the phone or the messaging app.
 */
public class DialerUtils {

    /**
     * Asks for CALL_PHONE first; CallPermissionListener places the call once it is granted.
     */
    public static void callNumber(Context context, String number) {
        // check returns at once; the call, if any, is placed later from the listener.
        Dexter.withContext(context).withPermission(Manifest.permission.CALL_PHONE).withListener(new CallPermissionListener(context, number)).check();
    }

    /**
     * Opens a new SMS to number in the messaging app.
     */
    public static void sendSmsIntent(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null)));
    }

    /**
     * The app's private files folder, without a trailing "/".
     */
    public static String getAppDataPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Writes bitmap to path as a full-quality JPEG. The folder must already exist.
     */
    public static void saveBitmapAsJpeg(String path, Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        // Quality 100 keeps the most detail JPEG allows; the alpha channel is dropped because JPEG
        // stores none.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
    }

    /**
     * Tells the fake call screen what the user did: code 4 answers, code 7 ends the call.
     */
    public static void sendCallBroadcast(Context context, int code) {
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_fake_call").putExtra("code", code));
    }

    /**
     * Key background of the fake call's pad: a light circle while pressed, clear otherwise.
     */
    public static Drawable createNumberBackground(Context context) {
        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.OVAL);
        // White with alpha 0x33, about 20 percent opacity.
        pressed.setColor(0x33FFFFFF);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The pressed state must be added first: StateListDrawable uses the first matching entry,
        // and the empty state set matches every state.
        background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return background;
    }

    /**
     * Crops the centre square of bitmap to a circle.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The circle is drawn first, and SRC_IN then keeps bitmap pixels only where the circle is.
        // For a 200 by 100 bitmap, size is 100 and the bitmap is drawn at x -50, y 0, so its
        // middle 100 columns fill the square.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }
}
