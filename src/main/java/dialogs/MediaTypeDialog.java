/*
 * Holds the context and the listener, and builds a new two-item alert dialog on each show call, so
 * it can be shown again after a choice.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks whether the user's own wallpaper is an image or a video, and hands the choice to the
 * listener. The dialog closes itself on a choice.
 */
public class MediaTypeDialog {
    public final Context context;
    public final PickerListener listener;

    public MediaTypeDialog(Context context, PickerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Needs a context that can host a dialog, such as an activity.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"Image", "Video"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is "Image"; any other index, here only 1, goes to onPickVideo.
                        if (which == 0) {
                            listener.onPickImage();
                        } else {
                            listener.onPickVideo();
                        }
                    }
                })
                .show();
    }

    public interface PickerListener {
        void onPickImage();

        void onPickVideo();
    }
}
