/*
 * A click handler that moves the main ViewPager to page 3, which MainPageChangeListener maps to
 * the favorites tab and currentPage 4.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.view.View;

import com.nornenia.icontact.MainActivity;

public class TabThreeClickListener implements View.OnClickListener {

	public final MainActivity activity;

	public TabThreeClickListener(MainActivity reference) {
		activity = reference;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(3);
	}
}
