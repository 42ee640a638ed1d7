package inject;

/**
 * A module that provides an executor.
 */
public interface ModuleMarker {
    Object provideExecutor();
}
