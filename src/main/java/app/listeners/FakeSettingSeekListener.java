/*
 * Keeps the settings screen's delaySeconds value and its label in step with the seek bar.
 */
package app.listeners;

import android.widget.SeekBar;

import com.nornenia.icontact.ActivitySettingFake;

public class FakeSettingSeekListener implements SeekBar.OnSeekBarChangeListener {

	public final ActivitySettingFake settings;

	public FakeSettingSeekListener(ActivitySettingFake ref) {
		settings = ref;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is not checked, so programmatic progress changes also update the delay. For
		// example, progress 5 sets delaySeconds to 5 and the label to "5s".
		settings.delaySeconds = progress;
		settings.delayText.setText(settings.delaySeconds + "s");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
