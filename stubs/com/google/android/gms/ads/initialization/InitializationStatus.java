// Stand-in for the Mobile Ads SDK InitializationStatus (not served).
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
