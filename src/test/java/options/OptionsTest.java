/*
 * Tests the Options holder of Glide option values. get returns an option's default until a value
 * is stored. putAll gives an equal copy with the same hash, and updateDiskCacheKey passes only
 * disk options to the digest through each option's updater.
 */
package options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.bumptech.glide.load.Option;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class OptionsTest {
  @Test
  public void getFallsBackToDefaultAndCopiesFeedTheSameCacheKey() throws Exception {
    Option<Integer> size = Option.memory("size", 5);
    Option<String> name = Option.disk("name", "a", (keyBytes, value, digest) -> {
      digest.update(keyBytes);
      digest.update(value.getBytes(StandardCharsets.UTF_8));
    });
    Options options = new Options();
    assertEquals(5, (int) options.get(size));
    options.values.put(size, 9);
    options.values.put(name, "b");
    assertEquals(9, (int) options.get(size));

    Options copy = new Options();
    copy.putAll(options);
    assertEquals(options, copy);
    assertEquals(options.hashCode(), copy.hashCode());
    MessageDigest digest = MessageDigest.getInstance("SHA-256");
    copy.updateDiskCacheKey(digest);
    // Only the disk option adds bytes, its key name followed by its value b, so the digest equals
    // SHA-256 of nameb. The memory option size adds nothing.
    byte[] expected = MessageDigest.getInstance("SHA-256").digest("nameb".getBytes(StandardCharsets.UTF_8));
    assertArrayEquals(expected, digest.digest());

    // A key stored with null gives null, not the default.
    copy.values.put(size, null);
    assertNull(copy.get(size));
    assertNotEquals(options, copy);
  }
}
