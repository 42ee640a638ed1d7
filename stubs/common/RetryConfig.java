// Stand-in for the sign-in internals: Play services base ConnectionTelemetryConfiguration.
package common;

public class RetryConfig {
  public boolean enabled;
  public boolean recordEnabled;
  public int[] allowedCodes;
  public int[] blockedCodes;
  public int threshold;
}
