/*
 * Shows starred contacts as a list, with call, message and unfavorite actions on each row.
 * onCreateView inflates the layout, finds the list and empty-state views, and calls
 * setupFavorites. That method fills favorites from the Contacts provider through
 * loadFavoriteContacts, wraps the list in FavoritesAdapter and toggles the empty layout. The
 * adapter shares that list with the row click listeners, so a removal there changes what the
 * adapter shows.
 */
package app.calllog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.R;
import com.nornenia.icontact.item.FavNumberData;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment {
    /**
     * Static holder of the last inflated root view, overwritten on each onCreateView.
     */
    public static View favoritesView;
    public RecyclerView favoritesList;
    public FavoritesAdapter favoritesAdapter;
    public RelativeLayout emptyLayout;
    /**
     * Starred contacts in display-name order. setupFavorites replaces it with a new list, which is
     * passed by reference to the adapter.
     */
    public List<FavNumberData> favorites;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 150 only redraws the existing list. The provider is not queried again, so
        // the data stays as last loaded.
        if (requestCode == 150) {
            this.favoritesAdapter.notifyDataSetChanged();
        }
    }




    @Override
    public void onResume() {
        super.onResume();
    }


    public void setupFavorites() {
        // A new list is created before loading, so repeated calls do not append onto earlier
        // results.
        this.favorites = new ArrayList();
        // Any exception while loading or binding is swallowed, including requireActivity on a
        // detached fragment. The list is then left empty or partly filled.
        try {
            Log.e("hjhjhj", "favoriteSetChange: " + favorites.size());
            Activity activity = requireActivity();

            loadFavoriteContacts();
            this.favoritesAdapter = new FavoritesAdapter(this.favorites);
            this.favoritesList.setHasFixedSize(true);
            this.favoritesList.setLayoutManager(new LinearLayoutManager(this.getActivity()));
            this.favoritesList.setAdapter(this.favoritesAdapter);
            // Contacts without a phone row are skipped during loading, so the empty layout also
            // shows when no starred contact has a number.
            if (this.favorites.size() == 0) {
                this.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                this.emptyLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * For each starred contact, it runs a second query on the phone data table and keeps only the
     * first phone row. A contact with three numbers yields one entry; one with none yields
     * nothing.
     */
    public final void loadFavoriteContacts() {
        Activity activity = requireActivity();

        Cursor cursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "starred=?", new String[]{"1"}, "display_name ASC");
        // A null cursor shows a toast and leaves favorites unchanged.
        if (cursor == null) {
            Toast.makeText(activity, "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
        } else {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("display_name"));
                String photoUri = cursor.getString(cursor.getColumnIndex("photo_uri"));

                Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                Cursor phoneCursor = activity.getContentResolver().query(uri, null, "contact_id =?", new String[]{id}, null);
                if (phoneCursor.moveToNext()) {
                    // In the phone data table, the "data1" column holds the number.
                    String number = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    FavNumberData data = new FavNumberData();
                    data.setId(id);
                    data.setName(name);
                    data.setNumber(number);
                    data.setImage(photoUri);
                    favorites.add(data);
                    Log.e("hjhjhj", "getAllFavorites: " + favorites.size());
                }
                // Each phone cursor is closed before moving to the next starred contact.
                phoneCursor.close();
            }
            cursor.close();
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        favoritesView = inflater.inflate(R.layout.fragment_fav, container, false);
        this.favorites = new ArrayList();
        this.favoritesList = (RecyclerView) this.favoritesView.findViewById(R.id.recyclerView);
        TextView noHistoryText = (TextView) this.favoritesView.findViewById(R.id.txtnohistory);
        this.emptyLayout = (RelativeLayout) this.favoritesView.findViewById(R.id.rel_nodata);
        RelativeLayout actionBar = (RelativeLayout) this.favoritesView.findViewById(R.id.header1);
        TextView title = (TextView) this.favoritesView.findViewById(R.id.tv_title_lag);
        ImageView more = (ImageView) this.favoritesView.findViewById(R.id.more_click);
        // setupFavorites runs synchronously here, so both provider queries happen on the main
        // thread before the view is returned.
        this.setupFavorites();
        return this.favoritesView;
    }

    /**
     * Adapter over the fragment's favorites list. Its fragment field lets the row listeners reach
     * the owning fragment's activity.
     */
    public class FavoritesAdapter extends RecyclerView.Adapter {
        public final FavoritesFragment fragment = FavoritesFragment.this;
        public List<FavNumberData> items;

        public FavoritesAdapter(List<FavNumberData> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
            return new FavoriteViewHolder(view);
        }



        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

            FavoriteViewHolder holder = (FavoriteViewHolder) viewHolder;
            try {
                FavNumberData favorite = items.get(position);
                holder.nameText.setText(favorite.getName());
                holder.numberText.setText(favorite.getNumber());

                // With an empty name, substring throws. The catch below prints it and skips the
                // rest of this bind.
                holder.avatarText.setText(items.get(position).getName().substring(0, 1));

                // Set click listeners
                holder.callButton.setOnClickListener(new CallClickListener(this, favorite));

                holder.messageButton.setOnClickListener(new MessageClickListener(this, favorite));
                // Binds the holder; the unfavorite dialog removes the row at its position at that time.
                holder.infoButton.setOnClickListener(new UnfavoriteClickListener(this, holder));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the row's views once per inflated row, so each bind only sets text and
         * listeners.
         */
        public class FavoriteViewHolder extends RecyclerView.ViewHolder {
            public TextView avatarText;
            public TextView nameText;
            public TextView numberText;
            public ImageView infoButton;
            public LinearLayout callButton;
            public LinearLayout messageButton;

            public FavoriteViewHolder(View view) {
                super(view);
                avatarText = view.findViewById(R.id.av_favorites);
                infoButton = view.findViewById(R.id.im_info);
                numberText = view.findViewById(R.id.txtnumber);
                ImageView typeIcon = view.findViewById(R.id.im_type);
                nameText = view.findViewById(R.id.txtname);
                callButton = view.findViewById(R.id.img_call);
                messageButton = view.findViewById(R.id.img_message);
            }
        }
    }


}
