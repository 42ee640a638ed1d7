/*
 * A click handler that sends the fake-call settings screen through its own onBackPressed, matching
 * the system back action.
 */
package app.listeners;

import android.view.View;

import com.nornenia.icontact.ActivitySettingFake;

public class FakeSettingBackListener implements View.OnClickListener {

	public final ActivitySettingFake settings;

	public FakeSettingBackListener(ActivitySettingFake ref) {
		settings = ref;
	}

	@Override
	public void onClick(View v) {
		settings.onBackPressed();
	}
}
