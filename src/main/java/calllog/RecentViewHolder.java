/*
 * Holds the views of one recent-call row, found once by id so binding does not search the layout
 * again. Each id must exist in the inflated layout with the cast type. A missing optionPane or
 * numberView throws NullPointerException right away, and a card that is not a CardView throws
 * ClassCastException. New holders start with the options pane and number hidden, the same
 * collapsed state the adapter sets on every bind.
 */
package calllog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.R;

public class RecentViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView, numberView, timeView, letterView;

    public ImageView typeIcon, userImage, optionIcon;

    public View optionPane;

    public View callButton;

    public View messageButton;

    public View detailButton;

    public View addButton;

    public CardView card;

    public View frame;

    public RecentViewHolder(View view) {
        super(view);

        nameView = (TextView) view.findViewById(R.id.name);

        numberView = (TextView) view.findViewById(R.id.number);

        timeView = (TextView) view.findViewById(R.id.time);

        typeIcon = (ImageView) view.findViewById(R.id.type);

        userImage = (ImageView) view.findViewById(R.id.user_img);

        letterView = (TextView) view.findViewById(R.id.letter);

        optionIcon = (ImageView) view.findViewById(R.id.optionIcon);

        optionPane = view.findViewById(R.id.option_pane);

        callButton = view.findViewById(R.id.call_btn);

        messageButton = view.findViewById(R.id.message_btn);

        detailButton = view.findViewById(R.id.detail_btn);

        addButton = view.findViewById(R.id.add_btn);

        card = (CardView) view.findViewById(R.id.card);

        frame = view.findViewById(R.id.frame);

        optionPane.setVisibility(View.GONE);

        numberView.setVisibility(View.GONE);
    }
}
