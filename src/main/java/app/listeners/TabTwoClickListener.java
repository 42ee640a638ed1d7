/*
 * A click handler that moves the main ViewPager to page 2, which MainPageChangeListener maps to
 * currentPage 3 with no tab icon selected.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.view.View;

import com.nornenia.icontact.MainActivity;

public class TabTwoClickListener implements View.OnClickListener {

	public final MainActivity activity;

	public TabTwoClickListener(MainActivity reference) {
		activity = reference;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(2);
	}
}
