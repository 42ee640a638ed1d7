/*
 * A click handler that moves the main ViewPager to page 0, which MainPageChangeListener maps to
 * the contacts tab and currentPage 1.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.view.View;

import com.nornenia.icontact.MainActivity;

public class TabZeroClickListener implements View.OnClickListener {

	public final MainActivity activity;

	public TabZeroClickListener(MainActivity reference) {
		activity = reference;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(0);
	}
}
