/*
 * RecyclerView adapter that shows each CallInfo of the given list as a row with a name or number,
 * a photo or initial, a running chronometer and an end-call button. The list is held, not copied,
 * and getItemCount reads its current size.
 */
package app.calls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CallListAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<CallInfo> calls;

    public CallListAdapter(Context context, List<CallInfo> calls) {
        this.context = context;
        this.calls = calls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.confrence_item_new, viewGroup, false);
        return new CallViewHolder(row);
    }

    /**
     * Caches the row's views once per inflated row so binding does no lookups.
     */
    public class CallViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout endCallButton;
        public TextView numberText;
        public Chronometer timer;
        public ImageView unknownIcon;
        public TextView initialsText;
        public CircleImageView avatarImage;

        public CallViewHolder(View itemView) {
            super(itemView);
            endCallButton = (FrameLayout) itemView.findViewById(R.id.endCall);
            numberText = (TextView) itemView.findViewById(R.id.number_tv);
            timer = (Chronometer) itemView.findViewById(R.id.chronometer);
            avatarImage =(CircleImageView) itemView.findViewById(R.id.pop_user_img_2);;
            initialsText = (TextView) itemView.findViewById(R.id.pop_textView_2);;
            unknownIcon = (ImageView) itemView.findViewById(R.id.img_unknow);;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CallViewHolder holder = (CallViewHolder)viewHolder;
        CallInfo info = calls.get(position);
        String name = CallRouter.getDisplayName(info);
        // Falls back to the phone number when there is no display name or it equals the unknown
        // string.
        if (name == null || (name != null && name.equals(context.getString(R.string.unknown)))) {
            holder.numberText.setText(CallRouter.getPhoneNumber(info));
        } else {
            holder.numberText.setText(name);
        }

        try {
            // Handler() uses the binding thread's looper; MarqueeStarter selects the text one
            // second later.
            Handler handler = new Handler();
            handler.postDelayed(new MarqueeStarter(this, holder), 1000);
        } catch (Exception e) {

        }

        Bitmap bitmap = CallRouter.getContactPhoto(info);
        // The photo branch hides both placeholders; otherwise the initials or the unknown icon is
        // chosen from the name's first character.
        if (bitmap != null) {
            holder.avatarImage.setImageBitmap(bitmap);
            holder.initialsText.setVisibility(View.GONE);
            holder.unknownIcon.setVisibility(View.GONE);
        } else {
            holder.initialsText.setVisibility(View.VISIBLE);
            if (name != null && !name.isEmpty()) {
                // A name whose first character is lowercase "u" shows the unknown icon instead of
                // an initial; "Anna", for example, shows "A".
                if (name.substring(0, 1).equals("u")) {
                    holder.initialsText.setVisibility(View.GONE);
                    holder.unknownIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.initialsText.setVisibility(View.VISIBLE);
                    holder.unknownIcon.setVisibility(View.GONE);
                    holder.initialsText.setText(name.substring(0, 1));
                }
            }
            // Without a photo the avatar is filled from a color resource behind the initial.
            holder.avatarImage.setImageResource(R.color.c_selected);

        }

        

        // Setting the base from elapsedTime makes the timer count from the call's connect time,
        // not from binding.
        holder.timer.setBase(info.elapsedTime());
        
        holder.timer.start();
        

        // A new listener per bind ties the button to the call at this position.
        holder.endCallButton.setOnClickListener(new DisconnectListener(this,info));
    }

    @Override
    public int getItemCount() {
        return calls.size();
    }

}
