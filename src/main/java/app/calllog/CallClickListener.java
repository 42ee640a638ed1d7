/*
 * Click handler for a favorites row's call button. It dials the row's number through DialerUtils,
 * using the activity of the fragment that owns the adapter.
 */
package app.calllog;

import android.view.View;

import app.media.DialerUtils;
import com.nornenia.icontact.item.FavNumberData;

public class CallClickListener implements View.OnClickListener {

    public final FavoritesFragment.FavoritesAdapter adapter;
    public final FavNumberData favorite;

    public CallClickListener(FavoritesFragment.FavoritesAdapter adapter, FavNumberData favNumberData) {
        this.adapter = adapter;
        this.favorite = favNumberData;
    }

    @Override
    public void onClick(View v) {
        // Any exception from the dial call is printed and swallowed, so a failed call leaves the
        // list as it is.
        try {
            DialerUtils.callNumber(adapter.fragment.getActivity(), favorite.getNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
