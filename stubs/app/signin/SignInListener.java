// Stand-in for the sign-in internals: Play services base sign-in failure callback.
package app.signin;

import com.google.android.gms.common.ConnectionResult;

public interface SignInListener {
  void reportSignInFailure(ConnectionResult result);
}
