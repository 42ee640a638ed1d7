// Stand-in for the sign-in internals: Play services base RootTelemetryConfigManager.
package common;

public final class ConfigHolder {
  private static final ConfigHolder INSTANCE = new ConfigHolder();

  /** Null until a configuration is known. */
  public ServiceConfig config;

  public static ConfigHolder getInstance() {
    return INSTANCE;
  }
}
