/*
 * Click handler for a favorites row's message button. It opens an SMS intent for the row's number
 * through DialerUtils, using the activity of the adapter's fragment.
 */
package app.calllog;

import android.view.View;

import app.media.DialerUtils;
import com.nornenia.icontact.item.FavNumberData;

public class MessageClickListener implements View.OnClickListener {
    public final FavoritesFragment.FavoritesAdapter adapter;
    public final FavNumberData favorite;

    public MessageClickListener(FavoritesFragment.FavoritesAdapter adapter, FavNumberData favNumberData) {
        this.adapter = adapter;
        this.favorite = favNumberData;
    }

    @Override
    public void onClick(View v) {
        // Any exception from the launch is printed and swallowed, so the click then has no further
        // effect.
        try {
            DialerUtils.sendSmsIntent(adapter.fragment.getActivity(), favorite.getNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
