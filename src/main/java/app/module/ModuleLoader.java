package app.module;

import com.bumptech.glide.module.GlideModule;

import java.lang.reflect.InvocationTargetException;

/** Instantiates {@code GlideModule} implementations by class name. */
@Deprecated
public final class ModuleLoader {

  /**
   * Returns the implementation that corresponds to the given class name.
   *
   * @param className The fully qualified name of the implementation class.
   * @throws IllegalArgumentException if no such class could be found.
   * @throws RuntimeException if the class can't be instantiated or is not a {@link
   *     GlideModule}.
   */
  public static GlideModule instantiate(String className) {
    Class<?> destinationClass;
    try {
      // An unknown name raises IllegalArgumentException; every later failure raises
      // RuntimeException.
      destinationClass = Class.forName(className);
    } catch (ClassNotFoundException exception) {
      throw new IllegalArgumentException("Unable to find GlideModule implementation", exception);
    }

    Object destinationObject;
    try {
      // Needs an accessible no-argument constructor. All four reflective failures are rethrown
      // with the cause attached.
      destinationObject = destinationClass.getDeclaredConstructor().newInstance();
    } catch (InstantiationException exception) {
      throwInstantiationError(destinationClass, exception);
      // Never reached, because throwInstantiationError always throws. The return only satisfies
      // Java's definite-assignment rule.
      return null;
    } catch (IllegalAccessException exception) {
      throwInstantiationError(destinationClass, exception);
      return null;
    } catch (NoSuchMethodException exception) {
      throwInstantiationError(destinationClass, exception);
      return null;
    } catch (InvocationTargetException exception) {
      throwInstantiationError(destinationClass, exception);
      return null;
    }

    // A class that loads and instantiates but is not a GlideModule is rejected here.
    if (!(destinationObject instanceof GlideModule)) {
      throw new RuntimeException("Expected instanceof GlideModule, but found: " + destinationObject);
    }

    return (GlideModule) destinationObject;
  }

  public static void throwInstantiationError(Class<?> clazz, Exception cause) {
    throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, cause);
  }
}
