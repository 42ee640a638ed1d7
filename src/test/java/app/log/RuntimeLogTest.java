/*
 * Checks RuntimeLog's tagging and gating. Messages go out under the tag built by makeTag, but only
 * once Android reports that tag loggable at debug level, and the tag is shortened on older SDK
 * levels.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RuntimeLogTest
{
    @Test
    public void logsUnderPrefixedTagOnlyWhenLoggable()
    {
        // The tag is not loggable yet, so this message is dropped; the single entry found later
        // proves it.
        RuntimeLog.debug("abc", "x=%d", 5);
        ShadowLog.setLoggable("TRuntime.abc", Log.DEBUG);
        RuntimeLog.debug("abc", "x=%d", 6);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TRuntime.abc");
        assertEquals(1, logs.size());
        assertEquals("x=6", logs.get(0).msg);
    }

    @Test
    public void tagIsCutTo23CharactersBeforeApi26()
    {
        String tag = "abcdefghijklmnopqrstuvwxyz";
        assertEquals("TRuntime." + tag, RuntimeLog.makeTag(tag));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            // The 9-character prefix plus the first 14 letters make the 23-character tag.
            assertEquals("TRuntime.abcdefghijklmn", RuntimeLog.makeTag(tag));
        } finally {
            // Restored in finally, so a failed assertion does not leave the faked SDK level in
            // place for other tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
