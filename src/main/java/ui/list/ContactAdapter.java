/*
 * Binds ContactEntry objects to rows and supplies the fast-scroll popup letter. Each bind fills
 * number and name and hides the section header when the previous entry has the same upper name.
 * While searchText is set, a bind swaps in a matching phone number and paints the match red.
 * Initials stay visible until a photo exists. ContactImageLoader fetches photos off the main
 * thread and writes them back into the shared ContactEntry and the holder, while
 * ContactRowClickListener passes taps on to listener.
 */
package ui.list;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.ContactEntry;
import app.listeners.AssetCatalog;
import me.zhanghai.android.fastscroll.PopupTextProvider;

import com.nornenia.icontact.R;
import com.nornenia.icontact.item.PhoneModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Contact list with letter section headers, initials avatars, background photo loading and search
 * highlighting. name supplies the displayed name text.
 */
public class ContactAdapter extends RecyclerView.Adapter implements PopupTextProvider {
    public Context context;
    /**
     * The constructor fills it with a copy of its list, so later changes to the caller's list do
     * not reach the rows.
     */
    public List<ContactEntry> contacts = new ArrayList<>();
    /**
     * May stay null, and row taps then do nothing.
     */
    public OnContactClickListener listener;
    /**
     * Read on every bind. Non-empty text selects a matching phone number, and any non-null text
     * drives the highlight, so a change shows only once rows are rebound.
     */
    public String searchText = "";
    /**
     * When set, the highlight goes on the number instead of the name if the number contains
     * searchText.
     */
    public boolean matchOnName = false;

    public ContactAdapter(Context context, List<ContactEntry> list) {
        this.context = context;
        contacts.clear();
        contacts = new ArrayList(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.row_contact_list, parent, false));
    }

    @Override
    public String getPopupText(int position) {
        // Upper-cased first character of name; for example, "maria" gives "M". An empty
        // name throws.
        ContactEntry model = contacts.get(position);
        return model.name.toString().substring(0, 1).toUpperCase(Locale.getDefault());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ContactViewHolder viewHolder = (ContactViewHolder) holder;

        ContactEntry contact = contacts.get(position);

        String shownNumber = "";
        if (contact.number.isEmpty()) {
            shownNumber = "";
        } else {
            shownNumber = contact.number;
        }
        viewHolder.numberText.setText(shownNumber);

        // Section header is shown only where the first letter changes
        viewHolder.dividerText.setText(contact.getUpperName());
        String prevUpperName = null;
        // Position 0 has no previous entry, so prevUpperName stays null and the first row always
        // shows its header. Any row whose getUpperName equals the previous row's hides it.
        if (position > 0 && contacts.size() > position) {
            prevUpperName = contacts.get(position - 1).getUpperName();
        }
        if (prevUpperName != null && prevUpperName.equals(contact.getUpperName())) {
            if (position != 0) {
                viewHolder.dividerText.setVisibility(View.GONE);
            } else {
                viewHolder.dividerText.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.dividerText.setVisibility(View.VISIBLE);
        }

        // During a search, the shown number is the first phone number that contains the search
        // text, replacing number.
        if (searchText != null && !searchText.equals("")) {
            // loadPhoneNumbers runs on every bind during a search. The match is a plain substring
            // test, so "55" matches any number containing that digit pair.
            for (PhoneModel model : contact.loadPhoneNumbers()) {
                if (model.getCallNumber().contains(searchText)) {
                    viewHolder.numberText.setText(model.getCallNumber());
                    break;
                }
            }
        }

        // Reset before the photo check because holders are recycled. Without it, a row could keep
        // the previous contact's photo or hidden initials.
        viewHolder.letterText.setVisibility(View.VISIBLE);
        viewHolder.avatar.setImageDrawable(null);
        viewHolder.nameText.setText(contact.name);


        String initials;
        // Initials take the first character of the first two space-separated words: "Ana Maria
        // Lopez" gives "AM" and "Ana" gives "A". A double space makes the second word empty, so
        // substring throws and the catch falls back to "A". An empty name throws in the catch as
        // well, which ends onBindViewHolder.
        String[] words = contact.name.split(" ");
        try {
            initials = words.length > 1 ? words[0].substring(0, 1) + words[1].substring(0, 1) : "" + words[0].substring(0, 1);
        } catch (Exception e) {
            initials = words[0].substring(0, 1) + "";
        }

        viewHolder.letterText.setText(initials);

        // photoLoaded is set by the loader once it has tried, so later binds reuse contact.avatar.
        // A contact with no photo keeps its initials.
        if (!contact.photoLoaded) {
            ContactImageLoader loader = new ContactImageLoader(this, contact, viewHolder);
            Thread thread = new Thread(loader);
            thread.start();
        } else {
            if (contact.avatar != null) {
                viewHolder.avatar.setImageBitmap(contact.avatar);
                viewHolder.letterText.setVisibility(View.GONE);
            }
        }

        // Any exception while highlighting is swallowed, which leaves the plain text set above.
        try {
            if (searchText != null) {
                String text;
                boolean inPhone = false;
                // The number is highlighted only when matchOnName is set and number contains
                // searchText (case-sensitive). Otherwise the lower-cased name is matched, so
                // searchText must be lower case to match there.
                if (matchOnName && !contact.number.isEmpty() && contact.number.contains(searchText)) {
                    text = contact.number.toLowerCase();
                    inPhone = true;
                } else {
                    text = contact.name.toLowerCase();
                }
                // Example: the name "Maria Lopez" with searchText "lo" gives "maria lopez", a
                // match from 6 to 8, so "Lo" turns red. For text like this, lower-casing keeps
                // every index, so the span lands on the shown characters. An empty searchText
                // matches at 0 with a zero-length span.
                if (text.contains(searchText)) {
                    int matchStart = text.indexOf(searchText);
                    int matchEnd = matchStart + searchText.length();
                    CharSequence sequence = (inPhone ? viewHolder.numberText : viewHolder.nameText).getText();
                    Spannable appSpan = Spannable.Factory.getInstance().newSpannable(sequence);
                    appSpan.setSpan(new ForegroundColorSpan(Color.RED), matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    (inPhone ? viewHolder.numberText : viewHolder.nameText).setText(appSpan, TextView.BufferType.SPANNABLE);
                }
            }
        } catch (Exception e) {
        }

        viewHolder.itemView.setOnClickListener(new ContactRowClickListener(this, contact, viewHolder));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Looks up the row's views once and applies night or day colours according to
     * AssetCatalog.isNightMode. As an inner class it reads the adapter's context.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public View dividerLine;
        public AppCompatImageView avatar;
        public TextView dividerText, nameText, letterText, numberText;

        public ContactViewHolder(View itemView) {
            super(itemView);
            dividerText = itemView.findViewById(R.id.divider);
            nameText = itemView.findViewById(R.id.txtName);
            letterText = itemView.findViewById(R.id.txtLetter);
            numberText = itemView.findViewById(R.id.txtNumber);
            avatar = itemView.findViewById(R.id.user_img);
            CheckBox selectBox = itemView.findViewById(R.id.rdSelect);
            dividerLine = itemView.findViewById(R.id.viewline);
            if(AssetCatalog.isNightMode(context)){
                dividerText.setBackgroundColor(Color.parseColor("#303030"));
                dividerLine.setBackgroundColor(Color.parseColor("#303030"));
                nameText.setTextColor(context.getColor(R.color.white));
                dividerText.setTextColor(context.getColor(R.color.white));
            }else {
                nameText.setTextColor(context.getColor(R.color.black));
                dividerText.setTextColor(context.getColor(R.color.black));
            }

        }
    }

    /**
     * Called with the tapped contact and that row's avatar view.
     */
    public interface OnContactClickListener {
        void onSelect(ContactEntry contact, View avatarView);
    }
}
