/*
 * Once the media player is prepared, sets it to loop at zero volume.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.nornenia.icontact.ActivityFakeCall;

public class FakeCallPlayerListener implements MediaPlayer.OnPreparedListener {

	/**
	 * The activity reference is accepted but not stored.
	 */
	public FakeCallPlayerListener(ActivityFakeCall ref) {
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.setLooping(true);
		mediaPlayer.setVolume(0, 0);
	}
}
