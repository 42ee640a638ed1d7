// Stand-in for the sign-in internals: Play services base Api (Api.Client and Api.ApiOptions).
package api;

public final class Api {
  /** The API client; log is the client's disconnect with a reason. */
  public interface Client {
    void log(String message);
  }

  /** Options of an API. */
  public interface ApiOptions {
    interface HasOptions extends ApiOptions {}

    interface NotRequiredOptions extends ApiOptions {}
  }
}
