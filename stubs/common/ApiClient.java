// Stand-in for the sign-in internals: Play services base BaseGmsClient and its connection-failed listener.
package common;

import com.google.android.gms.common.ConnectionResult;

import api.Api;

public abstract class ApiClient<T> implements Api.Client {
  public ConnectionOptions options;
  public int clientVersion;

  public abstract boolean isConnected();

  public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
  }
}
