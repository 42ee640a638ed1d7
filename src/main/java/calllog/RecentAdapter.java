/*
 * A base RecyclerView adapter over RecentCall items, with binding left to subclasses. It holds the
 * activity, the list, the row layout id, and a CallHelper built from the activity and 1. Every row
 * is inflated from layoutId into a RecentViewHolder, whatever the view type.
 */
package calllog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calls.CallHelper;

public abstract class RecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;

    /**
     * The list is held by reference and not copied, so changes made by the caller need a notify
     * call on this adapter.
     */
    public List<RecentCall> items;

    public CallHelper callManager;

    public int layoutId;

    public RecentAdapter(Activity activity, List<RecentCall> items, int  layoutId)
    {
        super();

        this.activity = activity;

        this.items = items;

        this.layoutId= layoutId;

        callManager = new CallHelper(activity, 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent without attaching it, so it gets the parent's
        // layout params while RecyclerView adds it itself.
        return new RecentViewHolder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
    }
}
