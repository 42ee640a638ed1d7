/*
 * Shows blocked phone numbers as rows with the number, the matching contact's display name and its
 * first letter, each with a remove control. onCreateViewHolder inflates item_block into a
 * BlockViewHolder. onBindViewHolder fills that holder from blockList and attaches a
 * RemoveBlockClickListener for the row, which later reads context and blockList back from this
 * adapter.
 */
package ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import calllog.ContactLookup;

import com.nornenia.icontact.Dialermodule.Database.BlockListTable;
import com.nornenia.icontact.R;

import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows and to look up contacts. RemoveBlockClickListener casts it to
     * BlockActivity, so the adapter must be built with that activity.
     */
    public Context context;
    /**
     * The adapter holds the caller's list itself, not a copy, so removals made through this field
     * show up after a notify call.
     */
    public List<BlockListTable> blockList;

    public BlockListAdapter(Context context, List<BlockListTable> blockList) {
        this.context = context;
        this.blockList = blockList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_block, parent, false);
        return new BlockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        BlockViewHolder viewHolder = (BlockViewHolder) holder;

        String number = blockList.get(position).getPhnNumber();
        // A null number skips the texts, so a recycled view keeps whatever an earlier bind set
        // there.
        if (number != null) {
            viewHolder.numberText.setText(number);

            // An empty display name means no contact matched, so the row shows "unknown" with the
            // letter "U". Otherwise it shows the name and its first character. The name is looked
            // up again for each use.
            if (ContactLookup.lookupDisplayName(number, context).length() == 0) {
                viewHolder.nameText.setText("unknown");
                viewHolder.letterText.setText("U");
            } else {
                viewHolder.nameText.setText(ContactLookup.lookupDisplayName(number, context));
                viewHolder.letterText.setText(ContactLookup.lookupDisplayName(number, context).substring(0, 1));
            }
        }

        // The listener keeps the position from this bind. The notifyDataSetChanged after a removal
        // rebinds the rows, which gives every listener its current position.
        viewHolder.removeButton.setOnClickListener(new RemoveBlockClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return blockList.size();
    }

    public class BlockViewHolder extends RecyclerView.ViewHolder {
        public TextView numberText, nameText, letterText;
        public ImageView removeButton;

        public BlockViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.tv_num);
            nameText = itemView.findViewById(R.id.tv_name);
            letterText = itemView.findViewById(R.id.av);
            removeButton = itemView.findViewById(R.id.im_remove);
        }
    }
}
