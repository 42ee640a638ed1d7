// Stand-in for the sign-in internals: Play services base telemetry message payload.
package app.signin;

import common.TelemetryEvent;

public final class ReportTask {
  public final TelemetryEvent event;
  public final int version;
  public final int batchPeriodMs;
  public final int maxEvents;

  public ReportTask(TelemetryEvent event, int version, int batchPeriodMs, int maxEvents) {
    this.event = event;
    this.version = version;
    this.batchPeriodMs = batchPeriodMs;
    this.maxEvents = maxEvents;
  }
}
