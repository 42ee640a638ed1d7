/*
 * Dial pad bound to a given root view. The constructor looks up the dialer and bottom views, binds
 * the keys through DialPadView.bindViews, marks the panel open and wires the call, backspace and
 * hide-keypad buttons. close slides the dialer down, and HideAnimationListener then swaps it for
 * the bottom part.
 */
package app.calls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nornenia.icontact.R;

public class BottomDialerPanel extends DialPadView {
    public LinearLayout bottomPart;
    public View dialerView;
    public View rootView;
    public boolean animating = false;

    public BottomDialerPanel(Context context, boolean hideCallButton, View rootView){
        super(context, hideCallButton);

        this.rootView = rootView;

        dialerView = rootView.findViewById(R.id.dialerView);
        bottomPart = (LinearLayout) rootView.findViewById(R.id.bottomPart);
        
        
        // bindViews assigns callButton, backspaceButton and hideKeypadButton, so it must run
        // before the listeners below are set.
        bindViews(this.rootView);
        panelOpen = true;
        if(this.hideCallButton)
            callButton.setVisibility(View.GONE);
        else
            callButton.setOnClickListener(new PanelClickListener(this));
        backspaceButton.setOnClickListener(new BackspaceListener(this));
        backspaceButton.setOnLongClickListener(new ClearLongClickListener(this));
        hideKeypadButton.setOnClickListener(new CallButtonListener(this));

        
    }

    /**
     * Overrides close without calling super, so panelOpen stays true here; CallButtonListener
     * clears it after calling close.
     */
    @Override
    public void close() {
        if(dialerView != null) {
            YoYo.with(Techniques.SlideOutDown)
                    .withListener(new HideAnimationListener(this))
                    .duration(200)
                    .playOn(dialerView);
        }
    }
}
