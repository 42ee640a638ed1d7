// Stand-in for the sign-in internals: Play services base MethodInvocation.
package common;

/**
 * Keeps its nine constructor arguments unchanged in final fields, with no checks.
 */
public final class TelemetryEvent {
  public final int clientId;
  public final int code;
  public final int localCode;
  public final long beginMs;
  public final long endMs;
  public final String moduleId;
  public final String entryPoint;
  public final int platformVersion;
  public final int elapsedMs;

  public TelemetryEvent(int clientId, int code, int localCode, long beginMs, long endMs,
      String moduleId, String entryPoint, int platformVersion, int elapsedMs) {
    this.clientId = clientId;
    this.code = code;
    this.localCode = localCode;
    this.beginMs = beginMs;
    this.endMs = endMs;
    this.moduleId = moduleId;
    this.entryPoint = entryPoint;
    this.platformVersion = platformVersion;
    this.elapsedMs = elapsedMs;
  }
}
