// Stand-in for the sign-in internals: Play services base RootTelemetryConfiguration.
package common;

public class ServiceConfig {
  public boolean enabled;
  public boolean recordEnabled;
  public int timeoutMs;
  public int recordThreshold;
  public int version;
}
