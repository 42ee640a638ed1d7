// Stand-in for the sign-in internals: Play services base GoogleApiManager's client entry.
package app.signin;

import com.google.android.gms.common.ConnectionResult;

import api.Api;

public class ClientEntry<O> {
  public final ApiManager owner;
  public final Api.Client client;
  public int attempts;

  public ClientEntry(ApiManager owner, Api.Client client) {
    this.owner = owner;
    this.client = client;
  }

  void reportFailure(ConnectionResult result, Exception cause) {
  }
}
