package app.call.ui;

import android.graphics.Bitmap;

/**
 * Runs on the main thread. It shows the fetched photo, or falls back to a one-letter label.
 */
public class CallerAvatarTask implements Runnable {
    public final BaseCallFragment fragment;
    public final Bitmap photo;

    public CallerAvatarTask(BaseCallFragment fragment, Bitmap photo) {
        this.fragment = fragment;
        this.photo = photo;
    }

    @Override
    public void run() {
        if (photo != null) {
            fragment.setPhoto(photo, null);
        } else {
            // Without a photo, show the first letter of the name, or of the number.
            String initial = "";
            try {
                String text;
                // The name wins whenever the name view holds text. The number is used when there is
                // no name view or it is empty.
                if (fragment.nameText != null && fragment.nameText.length() > 0) {
                    text = fragment.nameText == null ? null : fragment.nameText.getText().toString();
                } else {
                    text = fragment.numberText == null ? "" : fragment.numberText.getText().toString();
                }
                // "Alice" gives "A". Empty text (no name and no number) makes substring throw, so
                // initial stays "" and an empty label is shown.
                initial = text.substring(0, 1);
            } catch (Exception e) {
            }
            fragment.setPhoto(null, initial);
        }
    }
}
