/*
 * Shows themes in a two-column grid of portrait previews, each with an apply or download label,
 * and opens ShowActivity for the tapped theme. Every bind also reads the mynumberTBL table through
 * DatabaseHelper. Taps are handled in ThemeViewHolder, which needs the listener to be the
 * VideoActivity that owns themeList, themePath and themeData.
 */
package ui.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;

import com.bumptech.glide.Glide;
import com.nornenia.icontact.R;
import com.nornenia.icontact.ShowActivity;
import com.nornenia.icontact.VideoActivity;
import com.nornenia.icontact.item.ItemTheme;
import com.nornenia.icontact.item.Theme_Data;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ThemeClickListener listener;
    public final ArrayList<ItemTheme> themes;
    /**
     * Created from the activity passed to the constructor and queried on every bind.
     */
    public DatabaseHelper database;

    public ThemeAdapter(ArrayList<ItemTheme> themes, AppCompatActivity activity, ThemeClickListener listener) {
        this.themes = themes;
        this.listener = listener;
        database = new DatabaseHelper(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gv, parent, false));
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
        ItemTheme theme = themes.get(position);

        ArrayList<Theme_Data> data_list = new ArrayList<>();
        // Runs on the main thread for every bind. Each row's id and Cnumber text go through
        // Integer.parseInt, so non-numeric text throws NumberFormatException, and each id is
        // logged.
        SQLiteDatabase db = database.getReadableDatabase();
        ArrayList<Theme_Data> dataList = new ArrayList<>();
        Cursor cursor = db.query("mynumberTBL",
                new String[]{"id", "Cnumber"},
                null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                Theme_Data data = new Theme_Data();
                data.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                data.setposition(Integer.parseInt(cursor.getString(cursor.getColumnIndex("Cnumber"))));
                dataList.add(data);
                Log.e("njkrhgnh", "getAlldata: " + data.getId());
            } while (cursor.moveToNext());
        }
        cursor.close();

        // With an empty thumb, the preview loads from the link and the label reads apply in the
        // selected colour. Otherwise the thumb is the preview and the label reads download in red.
        if (theme.getThumb().isEmpty()) {
            viewHolder.applyButton.setText(R.string.apply);
            viewHolder.applyButton.setTextColor(viewHolder.applyButton.getContext().getColor(R.color.c_selected));
            Glide.with(viewHolder.gifView.getContext())
                    .load(theme.getLink())
                    .placeholder(R.drawable.ic_load_theme)
                    .into(viewHolder.gifView);
        } else {
            viewHolder.applyButton.setText(R.string.download);
            viewHolder.applyButton.setTextColor(viewHolder.applyButton.getContext().getColor(R.color.c_red));
            Glide.with(viewHolder.gifView.getContext())
                    .load(theme.getThumb())
                    .placeholder(R.drawable.ic_load_theme)
                    .into(viewHolder.gifView);
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Has no methods. ThemeViewHolder casts the implementation to VideoActivity, so only that
     * activity can serve here.
     */
    public interface ThemeClickListener {
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView gifView;
        public TextView applyButton;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            gifView = itemView.findViewById(R.id.gif_view);
            applyButton = itemView.findViewById(R.id.tv_apply);

            // getDimension returns pixels. Two columns share the screen width minus three
            // paddings. For a 1080-pixel screen with 24-pixel padding, that gives (1080 - 72) / 2
            // = 504 wide, and 504 * 640 / 360 = 896 high, which keeps a 360:640 portrait shape.
            int padding = (int) itemView.getContext()
                    .getResources()
                    .getDimension(R.dimen.pa);
            int itemWidth = (itemView.getContext().getResources()
                    .getDisplayMetrics().widthPixels - padding * 3) / 2;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,
                    (itemWidth * 640) / 360);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Only the top gets a margin, which spaces the grid rows apart.
            params.setMargins(0, padding, 0, 0);
            gifView.setLayoutParams(params);
            // Only the preview image reacts to taps; the label does not.
            gifView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            ThemeClickListener clickListener = ThemeAdapter.this.listener;
            int position = getAdapterPosition();
            applyButton.getText().toString();
            VideoActivity activity = (VideoActivity) clickListener;
            // The theme comes from the activity's themeList, not from this adapter's themes, so
            // both lists must share the same order.
            ItemTheme theme = activity.themeList.get(position);
            Log.e("applytheme", "onApply: " + activity.themeData.getposition());
            Log.e("applytheme", "onApply iii: " + position);
            Intent intent;
            // Both branches fill the same four extras (the thumb, the link, the activity's
            // themePath and the name) and open ShowActivity either way.
            if (!theme.getThumb().isEmpty()) {
                intent = new Intent(activity.getApplicationContext(), ShowActivity.class);
                intent.putExtra("data", theme.getThumb());
                intent.putExtra("datalink", theme.getLink());
                intent.putExtra("datapath", activity.themePath);
                intent.putExtra("dataname", theme.getName());
            } else {
                theme.getLink();
                Log.e("pathhhhhh", "onApply:   1111 " + theme.getLink());
                intent = new Intent(activity.getApplicationContext(), ShowActivity.class);
                intent.putExtra("data", theme.getThumb());
                intent.putExtra("datalink", theme.getLink());
                intent.putExtra("datapath", activity.themePath);
                intent.putExtra("dataname", theme.getName());
            }
            Log.e("paththemeeeee", "action: " + theme.getThumb());
            activity.startActivity(intent);
        }
    }
}
