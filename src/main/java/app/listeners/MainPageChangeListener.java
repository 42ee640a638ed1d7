/*
 * Keeps the main screen's bottom tab icons, the static MainActivity.currentPage and the native ads
 * in step with the ViewPager's current page. onPageSelected sets currentPage to the page position
 * plus one and gives the selected tab's icon its selected image with a slide-up animation. It
 * resets the other icons and shows an ad in that page's fragment view where one applies. The
 * fragment views are read from static fields of the fragment classes. Positions outside 0 to 4
 * change nothing.
 */
package app.listeners;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.calllog.ContactsFragment;
import app.calllog.FavoritesFragment;
import app.calllog.RecentsFragment;
import app.calllog.SettingsFragment;
import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.R;
import com.google.android.ads.nativetemplates.TemplateView;
import ads.AdManager;

public class MainPageChangeListener implements ViewPager.OnPageChangeListener {

	public final MainActivity activity;

	public MainPageChangeListener(MainActivity ref) {
		activity = ref;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 maps to currentPage 1 and the contacts tab; the ad is skipped while the
		// contacts view has not been set.
		if (position == 0) {
			if (ContactsFragment.contactsView != null) {
				View view = ContactsFragment.contactsView;
				AdManager.displayNativeAdSimple(view.getContext(), (TemplateView) view.findViewById(R.id.my_template2));
			}
			MainActivity.currentPage = 1;
			activity.contactButton.setImageResource(R.drawable.select_contact);
			activity.contactButton.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_up));
			activity.historyButton.setImageResource(R.drawable.history_img);
			activity.favoriteButton.setImageResource(R.drawable.favorite_icon);
		} else if (position == 1) {
			MainActivity.currentPage = 2;
			View view = RecentsFragment.rootView;
			AdManager.displayNativeAdSimple(view.getContext(), (TemplateView) view.findViewById(R.id.my_template2));
			activity.historyButton.setImageResource(R.drawable.history_selected);
			activity.historyButton.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_up));
			activity.contactButton.setImageResource(R.drawable.contact_img);
			activity.favoriteButton.setImageResource(R.drawable.favorite_icon);
		} else if (position != 2) {
			if (position != 3) {
				if (position == 4) {
					MainActivity.currentPage = 5;
					// The settings page uses the full native-ad call with its banner and frame
					// views, and skips the ad when adMode is 1 or the settings view has not been
					// set.
					if (AdManager.adMode != 1 && SettingsFragment.rootView != null) {
						Fragment fragment = MainActivity.sharedSettingsFragment;
						View settingsView = SettingsFragment.rootView;
						AdManager.displayNativeAd(fragment.getContext(),
								(TemplateView) settingsView.findViewById(R.id.my_template),
								(RelativeLayout) settingsView.findViewById(R.id.ad_rl),
								(ImageView) settingsView.findViewById(R.id.bannerimg),
								(FrameLayout) settingsView.findViewById(R.id.framcustom));
					}
					activity.settingButton.setImageResource(R.drawable.setting_selected);
					activity.settingButton.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_up));
					activity.historyButton.setImageResource(R.drawable.history_img);
					activity.contactButton.setImageResource(R.drawable.contact_img);
					activity.favoriteButton.setImageResource(R.drawable.favorite_icon);
				}
				// Returning here keeps the settings icon selected, because the reset at the end of
				// the method would otherwise undo it.
				return;
			}
			// Position 3 maps to currentPage 4 and the favorites tab.
			MainActivity.currentPage = 4;
			View view = FavoritesFragment.favoritesView;
			AdManager.displayNativeAdSimple(view.getContext(), (TemplateView) view.findViewById(R.id.my_template2));
			activity.favoriteButton.setImageResource(R.drawable.favorite_selected);
			activity.favoriteButton.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_up));
			activity.historyButton.setImageResource(R.drawable.history_img);
			activity.contactButton.setImageResource(R.drawable.contact_img);
		} else {
			// Position 2 maps to currentPage 3, shows no ad, and resets the contacts, history,
			// favorites and settings icons without selecting any of them.
			MainActivity.currentPage = 3;
			activity.contactButton.setImageResource(R.drawable.contact_img);
			activity.historyButton.setImageResource(R.drawable.history_img);
			activity.favoriteButton.setImageResource(R.drawable.favorite_icon);
		}
		// Runs for positions 0 to 3, so the settings icon is unselected whenever another page is
		// shown.
		activity.settingButton.setImageResource(R.drawable.setting_img);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
