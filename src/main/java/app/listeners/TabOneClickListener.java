/*
 * A click handler that moves the main ViewPager to page 1, which MainPageChangeListener maps to
 * the history tab and currentPage 2.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.view.View;

import com.nornenia.icontact.MainActivity;

public class TabOneClickListener implements View.OnClickListener {

	public final MainActivity activity;

	public TabOneClickListener(MainActivity reference) {
		activity = reference;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(1);
	}
}
