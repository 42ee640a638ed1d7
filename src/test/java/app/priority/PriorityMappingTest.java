/*
 * Checks PriorityMapping in both directions. A known value maps to its Priority and back, an
 * unmapped value is rejected with a message naming it, and a null Priority fails with
 * IllegalStateException.
 */
package app.priority;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;


import com.google.android.datatransport.Priority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriorityMappingTest {
	@Test
	public void mapsPrioritiesBothWays() {
		assertEquals(Priority.VERY_LOW, PriorityMapping.fromValue(1));
		assertEquals(2, PriorityMapping.toValue(Priority.HIGHEST));
		IllegalArgumentException unknown = assertThrows(IllegalArgumentException.class, () -> PriorityMapping.fromValue(3));
		assertEquals("Unknown Priority for value 3", unknown.getMessage());
		assertThrows(IllegalStateException.class, () -> PriorityMapping.toValue(null));
	}
}
