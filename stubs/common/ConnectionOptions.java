// Stand-in for the sign-in internals: Play services base ConnectionInfo (its telemetry configuration).
package common;

public class ConnectionOptions {
  public RetryConfig retryConfig;
}
