/*
 * Picks one of four ways to fill the outgoing call's profile area from fields left on the host
 * fragment, checked in order: a decoded bitmap, then a drawable, then the stored path. A bitmap or
 * drawable hides videoView. A path without ".gif" is played as a video, and a gif goes into
 * profileImage through Glide. Returning false lets the Handler run its own handleMessage as well.
 */
package app.call.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nornenia.icontact.R;

import app.listeners.AssetCatalog;

/**
 * Shows the background ProfileLoader prepared on the outgoing call screen: the decoded image, the
 * themed default drawable, or the stored video or gif. It always returns false.
 */
public class ProfileCallback implements Handler.Callback {
    public final OutgoingCallFragment host;

    public ProfileCallback(OutgoingCallFragment host) {
        this.host = host;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (host.profileBitmap != null) {
                host.profileImage.setImageBitmap(host.profileBitmap);
                host.videoView.setVisibility(View.GONE);
            } else if (host.profileDrawable != null) {
                // Only whether profileDrawable is set matters here; the image shown is the day or
                // night default resource, not that drawable.
                host.profileImage.setImageResource(AssetCatalog.isNightMode(host.getActivity()) ? R.drawable.imgcallerbgblack : R.drawable.imgcallerbg);
                host.videoView.setVisibility(View.GONE);
            } else if (!host.callerImagePath.contains(".gif")) {
                // Neither an image nor a gif: the stored path is played as a video.
                host.videoView.setVisibility(View.VISIBLE);
                host.profileImage.setVisibility(View.GONE);
                host.videoView.setVideoURI(Uri.parse(host.callerImagePath));
                host.videoView.start();
            } else {
                com.bumptech.glide.Glide.with(host.getActivity()).load(host.callerImagePath).into(host.profileImage);
            }
        } catch (Exception e) {
            // Any failure, for example a null callerImagePath reaching contains, is printed and
            // leaves the views as they were at that point.
            e.printStackTrace();
        }
        return false;
    }
}
