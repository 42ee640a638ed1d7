/*
 * Completion listener that turns a finished Task into a TelemetryEvent and posts it, wrapped in a
 * ReportTask, to the ApiManager's handler as message 18. onComplete drops the report unless the
 * manager is enabled, the global ServiceConfig is absent or enabled, the ApiKey still maps to a
 * ClientEntry and that entry's client is an ApiClient. A disconnected client with options set also
 * needs a RetryConfig from getRetryConfig. Status fields come from the task outcome and timing
 * fields from the two clocks, measured against the startTime passed in.
 */
package app.signin;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import api.Api;
import common.ApiClient;
import common.ConfigHolder;
import common.ConnectionOptions;
import common.RetryConfig;
import common.ServiceConfig;
import common.TelemetryEvent;

/**
 * Result reporter.
 */
public final class ResultReporter<T> implements OnCompleteListener<T> {

  public final ApiManager owner;

  public final int clientId;

  public final ApiKey<?> apiKey;

  /**
   * A positive value turns timing on and is reported as the event's begin time; zero or negative
   * disables timing.
   */
  public final long timeoutMs;

  /**
   * Subtracted from SystemClock.elapsedRealtime, so it must come from that same clock.
   */
  public final long startTime;
  
  /**
   * Returns the client's retry config if it is enabled, applies to the given code and the
   * entry's attempts are still below its threshold; otherwise null.
   */
  public static RetryConfig getRetryConfig(
      ClientEntry<?> clientEntry, ApiClient<?> apiClient, int clientId) {
    ConnectionOptions connectionOptions = apiClient.options;
    RetryConfig config = connectionOptions == null ? null : connectionOptions.retryConfig;

    if (config != null && config.enabled) {

      int[] allowedCodes = config.allowedCodes;

      // allowedCodes wins when present; blockedCodes is consulted only when it is null. With
      // allowedCodes {7}, clientId 7, attempts 2 and threshold 3 the config is returned; with
      // attempts 3 null is.
      if (allowedCodes == null) {
        int[] blockedCodes = config.blockedCodes;
        if (blockedCodes != null && ArrayUtils.contains(blockedCodes, clientId)) {
          return null;
        }
      } else if (!ArrayUtils.contains(allowedCodes, clientId)) {
        return null;
      }

      // Check whether the retry thresholds has been met.
      if (clientEntry.attempts < config.threshold) {
        return config;
      }
    }

    return null;
  }  

  @Override
  public final void onComplete(Task<T> task) {
    // Nothing is reported while the ApiManager is not enabled.
    if (!this.owner.isEnabled()) {
      return;
    }

    // A null ServiceConfig means the defaults below are used, not that reporting is off.
    ServiceConfig config = ConfigHolder.getInstance().config;
    if (config != null && !config.enabled) {
      return;
    }
    
    ClientEntry clientEntry = this.owner.clientMap.get(this.apiKey);
    if (clientEntry != null) {
      Api.Client client = clientEntry.client;
      if (client instanceof ApiClient) {
        ApiClient<?> apiClient = (ApiClient) client;

        boolean timed = this.timeoutMs > 0;
        boolean recordTiming = timed;
        // Defaults kept when no ServiceConfig is loaded.
        int recordThreshold = 100;
        int timeoutThreshold = 5000;
        int configVersion = 0;
        int platformVersion = apiClient.clientVersion;

        if (config != null) {
          recordTiming = config.recordEnabled && timed;
          timeoutThreshold = config.timeoutMs;
          recordThreshold = config.recordThreshold;
          configVersion = config.version;
          boolean recordOnRetry = apiClient.options != null;

          // Do not record the result if the client was not connected and does not have
          // retry config enabled
          if (recordOnRetry && !apiClient.isConnected()) {
            RetryConfig retryConfig = getRetryConfig(clientEntry, apiClient, this.clientId);
            if (retryConfig == null) {
              return;
            }
            // The retry config overrides the record flag and threshold, while timeoutThreshold and
            // configVersion keep the service values.
            recordTiming = retryConfig.recordEnabled && this.timeoutMs > 0;
            recordThreshold = retryConfig.threshold;
          }
        }

        int localCode = 0;
        int code;
        // Success gives code 0 and localCode 0; cancel gives 100 and -1; an ApiException gives its
        // status code and the connection result's error code, or -1 without one; any other failure
        // gives 101 and -1.
        if (task.isSuccessful()) {
          code = 0;
        } else if (task.isCanceled()) {
          code = 100;
          localCode = -1;
        } else {
          Exception taskException = task.getException();
          if (taskException instanceof ApiException) {
            Status status = ((ApiException) taskException).getStatus();
            code = status.getStatusCode();
            ConnectionResult connectionResult = status.getConnectionResult();
            localCode = connectionResult == null ? -1 : connectionResult.getErrorCode();
          } else {
            code = 101;
            localCode = -1;
          }
        }

        // With timing off, the time fields are 0 and elapsedMs stays -1.
        long endRealtime = recordTiming ? SystemClock.elapsedRealtime() : 0;
        long endMs = recordTiming ? System.currentTimeMillis() : 0;
        long beginMs = recordTiming ? this.timeoutMs : 0;
        int elapsedMs = -1;
        if (recordTiming) {
          // With startTime 1000 and elapsedRealtime 1250 this gives 250; the long difference is
          // narrowed to int.
          elapsedMs = (int) (endRealtime - this.startTime);
        }

        // Hand the telemetry event to the ApiManager's handler
        TelemetryEvent event = new TelemetryEvent(this.clientId, code, localCode, beginMs, endMs, null, null, platformVersion, elapsedMs);
        Handler handler = this.owner.handler;
        // Sent rather than processed here, so the report is handled on the handler's thread.
        handler.sendMessage(handler.obtainMessage(18, new ReportTask(event, configVersion, timeoutThreshold, recordThreshold)));
      }
    }
  }
  
  public ResultReporter(ApiManager apiManager, int clientId, ApiKey apiKey, long timeoutMs, long startTime) {
    this.owner = apiManager;
    this.clientId = clientId;
    this.apiKey = apiKey;
    this.timeoutMs = timeoutMs;
    this.startTime = startTime;
  }
}
