/*
 * Checks that the privacy screen shows non-empty text and that both its back arrow and the system
 * back key finish it. Each exit is tested on its own freshly built instance.
 */
package com.nornenia.icontact;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Privacy_ActivityTest {

    @Test
    public void showsTheTextAndArrowOrBackKeyCloseIt() {
        Privacy_Activity privacy = Robolectric.buildActivity(Privacy_Activity.class).setup().get();
        assertTrue(((TextView) privacy.findViewById(R.id.text)).getText().length() > 0);
        privacy.findViewById(R.id.img_back).performClick();
        assertTrue(privacy.isFinishing());

        privacy = Robolectric.buildActivity(Privacy_Activity.class).setup().get();
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }
}
