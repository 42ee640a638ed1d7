/*
 * Checks that ModuleLoader.instantiate builds an object from a class name through its no-argument
 * constructor. It must reject unknown classes, classes that are not a GlideModule and classes
 * lacking such a constructor, each with a different exception.
 */
package app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import org.junit.Test;

public class ModuleLoaderTest {
  /**
   * Public and static with an implicit no-argument constructor, so it can be created by name; the
   * empty bodies suffice because only the type is checked.
   */
  public static class Module implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {}

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {}
  }

  @Test
  public void instantiatesGlideModulesByNameOnly() {
    assertTrue(ModuleLoader.instantiate(Module.class.getName()) instanceof Module);
    assertThrows(IllegalArgumentException.class, () -> ModuleLoader.instantiate("no.Such"));
    RuntimeException notModule = assertThrows(RuntimeException.class, () -> ModuleLoader.instantiate("java.lang.Object"));
    assertTrue(notModule.getMessage().startsWith("Expected instanceof GlideModule"));
    // Integer has no no-argument constructor, so the reflective lookup fails and its
    // NoSuchMethodException becomes the cause.
    RuntimeException noConstructor = assertThrows(RuntimeException.class, () -> ModuleLoader.instantiate("java.lang.Integer"));
    assertEquals(NoSuchMethodException.class, noConstructor.getCause().getClass());
  }
}
