/*
 * A click handler that moves the main ViewPager to page 4, which MainPageChangeListener maps to
 * the settings tab and currentPage 5.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.view.View;

import com.nornenia.icontact.MainActivity;

public class TabFourClickListener implements View.OnClickListener {

	public final MainActivity activity;

	public TabFourClickListener(MainActivity ref) {
		activity = ref;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(4);
	}
}
