/*
 * Per-client listener tied to an ApiManager's handler: connection failures are posted to it as
 * ReportFailureTask, and sign-in failures are passed to the client's ClientEntry, which must be
 * done on that handler's thread.
 */
package app.signin;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Set;

import api.Api;
import common.ApiClient;

/**
 * Reports connection and sign-in failures of a client back to its ApiManager.
 */
public final class SignInHelper implements ApiClient.OnConnectionFailedListener, SignInListener {

  public Set<Scope> scopes;

  public IAccountAccessor accountAccessor;

  public boolean signingIn;

  public final Api.Client client;
  public final ApiKey<?> clientKey;
  public final ApiManager owner;

  @Override
  public final void onConnectionFailed(ConnectionResult connectionResult) {
    // Posted instead of handled directly, so the report runs on the handler thread whatever thread
    // delivered the failure.
    this.owner.handler.post(new ReportFailureTask(this, connectionResult));
  }

  public final void reportSignInFailure(ConnectionResult connectionResult) {
    ClientEntry clientEntry = this.owner.clientMap.get(this.clientKey);
    // An ApiKey with no entry in clientMap is ignored without any report.
    if (clientEntry != null) {
      // Throws unless called on the handler's thread.
      Preconditions.checkHandlerThread(clientEntry.owner.handler);
      Api.Client client = clientEntry.client;
      client.log("onSignInFailed for " + client.getClass().getName() + " with " + connectionResult);
      clientEntry.reportFailure(connectionResult, null);
    }
  }
  

  public SignInHelper(
      ApiManager apiManager, Api.Client client, ApiKey clientKey) {
    this.owner = apiManager;
    accountAccessor = null;
    scopes = null;
    // Starts with no scopes, no account accessor and not signing in.
    signingIn = false;
    this.client = client;
    this.clientKey = clientKey;
  }
}
