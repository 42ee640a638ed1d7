package app.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class DefaultOptionsTest {
    @Test
    public void everyInstanceEqualsTheSharedOne() {
        assertEquals(DefaultOptions.INSTANCE, new DefaultOptions());
        assertEquals(DefaultOptions.INSTANCE.hashCode(), new DefaultOptions().hashCode());
        assertNotEquals(DefaultOptions.INSTANCE, new Object());
    }
}
