// Stand-in for the sign-in internals: Play services base runnable posted on a connection result.
package app.signin;

import com.google.android.gms.common.ConnectionResult;

final class ReportFailureTask implements Runnable {
  private final SignInHelper helper;
  private final ConnectionResult result;

  ReportFailureTask(SignInHelper helper, ConnectionResult result) {
    this.helper = helper;
    this.result = result;
  }

  @Override
  public void run() {
    if (result.isSuccess()) {
      helper.signingIn = true;
    } else {
      helper.reportSignInFailure(result);
    }
  }
}
