/*
 * Checks BlockListManager's block list. It starts empty, and adding a number shows a toast and
 * keeps duplicates. Removal and lookup match the number's exact text.
 */
package app.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlockListManagerTest {

    @Test
    public void removeTakesTheFirstExactMatchAndIsBlockedMatchesExactly() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(BlockListManager.getBlockList(app).isEmpty());
        BlockListManager.addToBlockList("+911234567890");
        assertEquals("+911234567890 added to block list", ShadowToast.getTextOfLatestToast());
        BlockListManager.addToBlockList("+911234567890");

        // The spaced form matches nothing and removes nothing; the exact form then removes one of
        // the two copies, leaving one.
        BlockListManager.removeFromBlockList("+91 1234567890", app);
        BlockListManager.removeFromBlockList("+911234567890", app);
        assertEquals(1, BlockListManager.getBlockList(app).size());
        assertTrue(BlockListManager.isBlocked("+911234567890", app));
        // Without the +91 prefix the number is not found, since matching is by exact text.
        assertFalse(BlockListManager.isBlocked("1234567890", app));
    }
}
