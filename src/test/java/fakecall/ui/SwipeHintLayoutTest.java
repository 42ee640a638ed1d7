package fakecall.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.nornenia.icontact.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeHintLayoutTest {

    @Test
    public void hintsTakeTheDefaultWallpaperColourLikeTheCallScreen() {
        Context context = RuntimeEnvironment.getApplication();
        SwipeHintLayout layout = new SwipeHintLayout(context);
        assertEquals(context.getColor(R.color.c_default), ((TextView) layout.getChildAt(1)).getCurrentTextColor());
        assertEquals(context.getColor(R.color.c_default), ((TextView) layout.getChildAt(2)).getCurrentTextColor());
    }
}
