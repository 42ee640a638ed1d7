/*
 * A RecyclerView scroll listener that asks its callback for more rows when the list nears its end.
 * Each scroll event first calls prepareScroll and then checks for a load, but only while isLoading
 * is true. A load clears isLoading, so another load happens only after the caller sets it back to
 * true.
 */
package calllog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public int tick = 0;

    public int visibleCount;

    public int totalCount;

    public boolean isLoading = false;

    public LinearLayoutManager layoutManager;

    public ScrollCallback callback;

    public EndlessScrollListener(LinearLayoutManager manager, ScrollCallback callback) {
        this.layoutManager = manager;

        this.callback = callback;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        callback.prepareScroll();


        visibleCount = recyclerView.getChildCount();

        totalCount = layoutManager.getItemCount();

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // Example: first visible 20, 8 children, 150 items gives 128, which is not over 150, so
        // nothing loads. At first visible 43 the sum is 151 and a load starts.
        if(isLoading && firstVisibleItem + visibleCount + 100 > totalCount) {
            isLoading = false;

            // tick is the offset passed to loadMore, growing 10, 20, 30 on successive loads.
            tick += 10;

            callback.loadMore(tick);
        }
    }


    public interface ScrollCallback {

        void loadMore(int offset);

        void prepareScroll();
    }
}
