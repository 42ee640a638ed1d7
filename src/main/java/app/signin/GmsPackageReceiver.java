/*
 * One-shot broadcast receiver that, on a broadcast naming the Google Play services package, asks
 * the owning DialogController's connector to retry connecting. It then dismisses that controller's
 * dialog if it is showing and unregisters itself.
 */
package app.signin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class GmsPackageReceiver extends BroadcastReceiver {

  public Context context;
  public final DialogController owner;

  @Override
  public final void onReceive(Context context, Intent intent) {
    Uri uri = intent.getData();
    String packageName = uri != null ? uri.getSchemeSpecificPart() : null;
    // Only broadcasts about the Google Play services package are handled.
    if ("com.google.android.gms".equals(packageName)) {
      DialogController owner = this.owner;
      owner.apiManager.connector.retryConnect();
      if (owner.dialog.isShowing()) {
        owner.dialog.dismiss();
      }
      unregister();
    }
  }

  public GmsPackageReceiver(DialogController dialogController) {
    this.owner = dialogController;
  }

  /**
   * Synchronized so concurrent calls cannot unregister twice; it acts only if a context was stored
   * in the public field, then clears it so later calls do nothing.
   */
  public final synchronized void unregister() {
    Context context = this.context;
    if (context != null) {
      context.unregisterReceiver(this);
    }
    this.context = null;
  }
}
