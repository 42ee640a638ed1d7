// Stand-in for the sign-in internals: Play services base GoogleApiManager.
package app.signin;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * isEnabled only reads the public enabled flag, which starts true.
 */
public class ApiManager {
  public final Handler handler;
  public final Map<ApiKey<?>, ClientEntry<?>> clientMap = new HashMap<>();
  public boolean enabled = true;
  public Connector connector;

  public ApiManager(Handler handler) {
    this.handler = handler;
  }

  boolean isEnabled() {
    return enabled;
  }

  public interface Connector {
    void retryConnect();
  }
}
